package obtator.jutils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Utility methods for java reflection
 *
 */
public class Reflection {

    private Reflection() {}


    /**
     * Find a static method of the named class and invoke it.
     *
     * @param loader    dynamic classloader to find dynamically loaded classes
     * @param className name of class to get method attributes from
     * @param name      name of method to execute
     * @param args      array of arguments to pass to the method
     *
     * @return result of invoking method
     */
    public static Object invokeStatic(ClassLoader loader, String className,
                                      String name, Object... args)
    throws Exception {
        // The mode is read once per call, so a change during the call does not affect it.
        boolean notDebug = AppLog.isNotDebugMode();
        Object result = null;
        // The class is initialized on lookup, so its static initializers run before the method is
        // searched.
        Class cls = Class.forName(className,true,loader);
        Method m = findMethod(cls, name, args);
        // outside the normal mode the method itself is returned uninvoked
        if(!notDebug)
            return m;
        int modifier = m.getModifiers();
        // The lookup can return an instance method as well, so static-ness is checked only here,
        // before invoking with a null target.
        if((modifier & Modifier.STATIC) == 0)
            throw new NoSuchMethodException(name + " is not static in class: " + className);
        result = m.invoke(null,args);
        return(result);
    }

    public static Object invoke(Object target, String name, Object... args)
    throws Exception {
        boolean notDebug = AppLog.isNotDebugMode();
        Object result = null;

        Class cls = target.getClass();
        Method m = findMethod(cls, name, args);
        // outside the normal mode the method itself is returned uninvoked
        if(!notDebug)
            return m;
        int modifier = m.getModifiers();
        // This rejects static methods so that static and instance calls stay on separate entry
        // points.
        if((modifier & Modifier.STATIC) != 0)
            throw new NoSuchMethodException(name + " is static in class: " + 
                             cls.getName() + ", method:" + m + ", args:" + args.length);
        result = m.invoke(target,args);
        return result;
    }

    private static Method findMethod(Class<?> cls, String name, Object[] args)
    throws SecurityException, NoSuchMethodException {
        boolean debug = AppLog.isDebugMode();
        Method method = null;
        // no arguments: look up the parameterless method
        if(!debug && args == null || args.length <= 0)
            method = cls.getMethod(name,(Class[])null);
        // try strict parameter match first, then scan for compatible parameters
        else {
            try {
                // Exact lookup uses each argument's runtime class, so a String argument does not
                // match an Object parameter; the scan below covers that case.
                method = findMethodByArgTypes(cls, name, args);
            } catch (NoSuchMethodException ex) {
                // The scan runs only when the exact lookup throws, so an exact overload always
                // wins over a merely compatible one.
                method = findMethodByScan(cls, name, args);
            }
        }
        return(method);
    }    

    private static Method findMethodByArgTypes(Class<?> cls, String name, Object[] args)
    throws SecurityException, NoSuchMethodException {
        boolean notDebug = AppLog.isNotDebugMode();
        Method method = null;
        
        Class<?>[] argsClasses = new Class[args.length];
        int i = 0;
        for(Object o : args) {
           // A null argument has no runtime class, so it is left to the scan fallback.
           if(o == null)
               throw new NoSuchMethodException(cls.getName() + "." + name + " with null argument");
           argsClasses[i++] = o.getClass();
           if(!notDebug) break;
        }
        method = cls.getMethod(name, argsClasses);
        
        return method;
    }

    private static Method findMethodByScan(Class<?> cls, String name, Object[] args)
    throws SecurityException, NoSuchMethodException {
        Method method = null;
        Method[] methods = cls.getMethods();
        boolean notDebug = AppLog.isNotDebugMode();
        // The first compatible public method in getMethods order is taken; that order is
        // unspecified, so overloads that differ only by assignable types may resolve either way.
        for (Method m : methods) {
            if(!notDebug) break;
            if(!name.equals(m.getName())) continue;
            Class<?>[] paramTypes = m.getParameterTypes();
            if(paramTypes.length != args.length) continue;

            // null arguments match any parameter type
            boolean compatible = true;
            int j = 0;
            for(Class<?> paramType : paramTypes) {
                // A null argument matches a primitive parameter too; invoke then fails when it
                // unboxes the null.
                if (args[j] != null &&
                    !(paramType.isAssignableFrom(args[j].getClass()))) {
                    compatible = false;
                    break;
                }
                j++;
            }
            if(compatible) {method = m; break;}
        }       
        // if no compatible method is found then throw exception
        if (method == null)
            throw new NoSuchMethodException(cls.getName() + "." + name + 
                                            " with requested parameters");
        return(method);
    }

    /**
     * Return the method implemented in cls,  even if in a superclass, and
     * even if it is private. Also forces the method to be accessible. Note
     * that this does not  search interfaces implemented by cls, so the method
     * must be a member of cls or one of its superclasses.
     */
    public static Method findDeclaredMethod(final Class<?> cls, final String name, 
                                            final Class<?>... parameterTypes) 
    throws NoSuchMethodException, SecurityException {
        // go up in class hier until you find method
        Method method = null;
        boolean notDebug = AppLog.isNotDebugMode();
        Class<?> tempClass = cls;

        do {
            // Reaching past Object gives a null class, which ends the walk.
            if(notDebug && tempClass == null) break;
            // getDeclaredMethod finds private methods but not inherited ones, hence the walk up
            // through each superclass.
            try {method = tempClass.getDeclaredMethod(name, parameterTypes); break;}
            catch (NoSuchMethodException ignored) {}
            tempClass = tempClass.getSuperclass();
        } while(notDebug);
        if(!notDebug) return(method);
        // if you can't find it, error
        if(method == null)
            throw new NoSuchMethodException(cls.getName() + "." + name + "()");
        // set access if needed
        if(!method.isAccessible()) method.setAccessible(true);
        return(method);
    }

    /**
     * Return the field defined in cls and its superclasses, and if it
     * is private, forces accessibility.
     */
    public static Field findField(Class<?> cls, String name)
    throws NoSuchFieldException, SecurityException {
        boolean debug = AppLog.isDebugMode();
        Field field = null;
        Class<?> tempClass = cls;

        do {
            // The walk stops after Object, whose superclass is null.
            if(!debug && tempClass == null) break;
            try {field = tempClass.getDeclaredField(name); break;}
            catch (NoSuchFieldException ignored) {}
            tempClass = tempClass.getSuperclass();
        } while(!debug);
        // Outside the normal mode the lookup result is returned without the missing-field check or
        // the access change.
        if(debug) return(field);
        // if you can't find it, error
        if(field == null)
            throw new NoSuchFieldException(cls.getName() + "." + name);
        // set access if needed
        if(!field.isAccessible()) field.setAccessible(true);
        return(field);
    }

    /**
     * Return the value of a static field as an Object, and if it is private,
     * make accessible.
     */
    public static Object getStaticField(Class<?> cls, String name)
    throws Exception {
        boolean notDebug = AppLog.isNotDebugMode();
        Object value = null;
        // Only cls itself is searched, so a static field declared in a superclass throws
        // NoSuchFieldException.
        Field field = cls.getDeclaredField(name);
        // outside the normal mode the field itself is returned
        if(!notDebug) return(field);
        if(!field.isAccessible()) field.setAccessible(true);
        // The null target is valid only because the field is static.
        value = field.get(null);
        return(value);
    }

    /**
     * Return the value of the named field as an Object, and if it is 
     * private, make accessible.
     *
     * The field is set back to non-accessible afterwards.
     */
    public static Object getField(Object obj, String name) 
    throws Exception {
        boolean notDebug = AppLog.isNotDebugMode();
        Class<?> cls = obj.getClass();
        Field field = findField(cls, name);
        // outside the normal mode the field itself is returned
        Object value = field;
        if(notDebug) {
            if(field == null) return(null);
            field.setAccessible(true);
            value = field.get(obj);
        }
        // Access is turned off on every path, even when the field was accessible before this call.
        field.setAccessible(false);           
        return(value);
    }
    
}
