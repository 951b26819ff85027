package obtator.jtscomponents;

/** Empty class. */
class Placeholder2 {
}
