package obtator.jclient;

class StyledIconLabel extends StyledLabel {
    StyledIconLabel(IconActionBase iconProvider) {
        super();
        
        this.iconProvider = iconProvider;
    }
    
    @Override
    public void updateUI() {
        super.updateUI();
        
        // Re-reads the icon on each UI update so a theme change picks up the provider's current
        // icon.
        setIcon(iconProvider.getIcon());
    }

    final IconActionBase iconProvider;
}
