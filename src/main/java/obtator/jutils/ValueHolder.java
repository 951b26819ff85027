/*
 * Mutable holder that pairs a name with two untyped objects, data and extra. Only the name is set
 * by the constructor, so both objects stay null until their setters run.
 */
package obtator.jutils;

class ValueHolder {
    private String name;
    private Object data;
    private Object extra;

    ValueHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }

    public Object getExtra() {
        return extra;
    }

    public void setName(String n) {
        name = n;
    }

    public void setData(Object d) {
        data = d;
    }

    public void setExtra(Object d) {
        extra = d;
    }

}
