package obtator.jtable.basic;

/**
 * A label painted by the 3D label UIs; true draws it with the raised bevel.
 */
public interface BevelLabel
{
  boolean isBevel();
}
