package obtator.jclient;

class StyledIconLabel extends StyledLabel {
    StyledIconLabel(IconActionBase iconProvider) {
        super();
        
        this.iconProvider = iconProvider;
        setIcon(iconProvider.getIcon());
    }
    
    @Override
    public void updateUI() {
        super.updateUI();
        
        // Re-reads the icon on each UI update so a theme change picks up the provider's current
        // icon.
        // JLabel's constructor calls updateUI before the provider is set; the constructor sets it then.
        if (iconProvider != null) {
            setIcon(iconProvider.getIcon());
        }
    }

    final IconActionBase iconProvider;
}
