/*
 * Writes the given settings directory into Communication/SettingsDir of the file at the given
 * path, but only when that file loads and SettingsStore reports a settings directory.
 */
package obtator.jsetting;

/**
 * Keeps the settings dir in .ini
 */
final class SettingsDirSaver implements Runnable {
	
	final String settingsPath;
	final String settingsDir;
	
	SettingsDirSaver(String settingsPath, String settingsDir) {
		this.settingsPath = settingsPath;
		this.settingsDir = settingsDir;
	}
	
	@Override
	public void run() {
		final String localSettingsDir = SettingsStore.getSettingsDir(); 
		SettingsStore settings = new SettingsStore();
		// only an existing settings file gets updated
		boolean fileExists = settings.load(settingsPath);
		// The target file comes from the constructor rather than SettingsStore.getSettingsPath(),
		// so the caller chooses which file is updated.
		if (localSettingsDir != null && fileExists) { 
			settings.put("Communication", "SettingsDir", settingsDir);
			SettingsStore.save(settings, settingsPath);
		}

	}

}
