/*
 * Shows the text on the splash message label, adding "..." when needed, copies it to the title if
 * the splash is undecorated, and revalidates the layout.
 */
package obtator.feature.welcome;

class SetTitleTask implements Runnable {

    final SplashScreen splash;

    final String text;

    SetTitleTask(SplashScreen splash, String text) {
        this.splash = splash;
        this.text = text;
    }

    public void run() {
        String formatted = this.text;
        // A check of <= 0 also catches "..." at index 0, so "...done" becomes "...done..."; a null
        // text throws here.
        if (this.text.indexOf("...") <= 0) {
            formatted = this.text + "...";
        }
        this.splash.messageLabel().setText(formatted);
        if (this.splash.isUndecorated()) {
            this.splash.setTitle(formatted);
        }
        this.splash.validate();
    }

}
