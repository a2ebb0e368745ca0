/*
 * Finds classes by package name and creates objects from class names by reflection. getClasses
 * asks the system class loader for each resource location of the package path and loads every
 * .class entry found there. instantiation loads one named class and calls its no-argument
 * constructor.
 */
package com.brilavik.java_assistant;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ClassManager {

    // Retrieves a list of classes that exist in the specified package
    public static List<Class<?>> getClasses(String packageName) throws IOException,URISyntaxException,ClassNotFoundException {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        String path = packageName.replace(".","/");
        Enumeration<URL> urlEnumeration = loader.getResources(path);
        List<Class<?>> classes = new ArrayList<Class<?>>();
        while (urlEnumeration.hasMoreElements()) {
            URL url = urlEnumeration.nextElement();
            // Each URL is treated as a directory and only its direct entries are read, so
            // subpackages are not searched, while nested classes such as Foo$Bar.class are
            // included.
            File file = new File(url.getPath());
            for(String className : file.list()){
                if(className.endsWith(".class")){
                    // Example: for package a.b, an entry Foo.class loses its six-character suffix
                    // and becomes a.b.Foo.
                    className = packageName + "." + className.substring(0,className.length() - 6);
                    classes.add(Class.forName(className));
                }
            }
        }
        return classes;
    }

    // Dynamic instantiation from a package name and a class name
    public Object instantiation(String pName, String cName) {

        // Class Object
        Object cObject = null;

        // Sentinel
        try {

            // Retrieve class information from the string
            Class c = Class.forName(pName + "." + cName);

            // Dynamic component instantiation
            cObject = c.newInstance();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Null when any of the four caught exceptions occurs, for example when the class is
        // missing or has no accessible no-argument constructor.
        return cObject;
    }
}
