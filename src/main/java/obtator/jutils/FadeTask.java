/*
 * Runs one animation tick. It makes the component opaque so its background paints, shows the
 * current color, then advances step and cancels the timer once step reaches cycles.
 */
package obtator.jutils;

	class FadeTask implements Runnable { 
		final ColorFadeAnimation owner;
		
		FadeTask(ColorFadeAnimation owner) {
			this.owner = owner;
		}

		@Override
		public void run()
		{
			ColorFadeAnimation.getComponent(owner).setOpaque(true);
			ColorFadeAnimation.getComponent(owner).setBackground(
					ColorFadeAnimation.getColors(owner)[ColorFadeAnimation.getStep(owner)]
					);
			ColorFadeAnimation.getComponent(owner).repaint();
			if(ColorFadeAnimation.nextStep(owner) < ColorFadeAnimation.getCycles(owner)) return;
			// all steps shown: stop the timer
			ColorFadeAnimation.getTimer(owner).cancel();
		}
	}
