/*
 * Fades a Swing component's background. The constructor schedules a repeating FadeTask that paints
 * colors[step] on each tick and advances step until cycles ticks have run. A static weak map holds
 * one task per component, so a new fade cancels the older one.
 */
package obtator.jutils;

import java.awt.Color;
import java.util.WeakHashMap;

import javax.swing.JComponent;

import obtator.jutils.thread.ThreadTask;

/** Fades a component's background through a sequence of colors,
 * one color per timer tick.
 */
public class ColorFadeAnimation {
		private static final int defaultDelay = 20;
		private static final int defaultSteps = 16;
		private static final Color[] defaultColors = makeGradient(Color.GRAY, Color.WHITE, defaultSteps);
		private final JComponent component;
		private final Color[] colors;
		private final int delay;
		/**
		 * The number of ticks to run. Each tick reads colors[step], so this must not exceed
		 * colors.length.
		 */
		private final int cycles;
		private int step;
		private final ThreadTask timer;
		// A component has at most one running color-fade task;
		// a new animation cancels the previous one.
		private static final WeakHashMap<JComponent, ThreadTask> animators 
					= new WeakHashMap<JComponent, ThreadTask>();

		public ColorFadeAnimation(JComponent comp) {
			this(comp, defaultColors, defaultDelay, defaultSteps);
		}
		
		public ColorFadeAnimation(JComponent comp, 
				Color[] colors, int delay, int cycles) {
			this.component = comp;
			this.colors = colors;
			this.delay = delay;
			this.cycles = cycles;
			this.timer = ThreadTask.scheduleRepeating(this.delay, new FadeTask(this));
			// Cancelling the previous task before starting this one leaves only the newest fade on
			// this component.
			ThreadTask timer = animators.get(this.component);
			if(timer != null) {
				// stop the animation already running on this component
				timer.cancel();
			}
			animators.put(this.component, this.timer);
			this.timer.start();
		}

		public static Color[] makeGradient(Color beg, Color end, int steps)
		{
			// With fewer than three steps there is no room between the endpoints, so only the two
			// endpoints are returned.
			if(steps < 3) {
				Color[] colors = { beg, end };
				return colors ;
			}
			// Int division truncates each per-step change before it becomes a float. Gray to white
			// over 16 steps gives 127/15 = 8, so index 14 is 240 and index 15 is exact white.
			float dbr = (end.getBlue() - beg.getBlue()) / (steps - 1);
			float dgr = (end.getGreen() - beg.getGreen()) / (steps - 1);
			float drr = (end.getRed() - beg.getRed()) / (steps - 1);
			float dar = (end.getAlpha() - beg.getAlpha()) / (steps - 1);
			Color[] colors = new Color[steps];
			colors[0] = beg;
			Color prev = beg;
			for(int ix = 1; ix < steps - 1; ix++)
			{
				Color b = prev;
				prev = new Color((int)(b.getRed() + drr),
						(int)(b.getGreen() + dgr), (int)(b.getBlue() + dbr), (int)(b.getAlpha() + dar));
				colors[ix] = prev;
			}
			colors[steps - 1] = end;
			return colors;
		}

		static JComponent getComponent(ColorFadeAnimation anim) {
			return anim.component;
		}

		static Color[] getColors(ColorFadeAnimation anim) {
			return anim.colors;
		}

		static int getStep(ColorFadeAnimation anim) {
			return anim.step;
		}

		static int nextStep(ColorFadeAnimation anim) {
			return ++anim.step;
		}

		static int getCycles(ColorFadeAnimation anim) {
			return anim.cycles;
		}

		static ThreadTask getTimer(ColorFadeAnimation anim) {
			return anim.timer;
		}
}
