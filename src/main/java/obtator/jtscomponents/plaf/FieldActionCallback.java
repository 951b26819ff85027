package obtator.jtscomponents.plaf;

/**
 * The action run for a field when its appearance is refreshed.
 */
public interface FieldActionCallback extends AppearanceDelegate
{
  void onFieldAction();

  @Override
  default void refresh()
  {
    // Refreshing runs the field action, so implementors need only onFieldAction.
    onFieldAction();
  }
}
