/*
 * Builds the JavaPOS service object for a device entry. createInstance reads the entry's
 * serviceClass name, loads that class by reflection and calls its constructor that takes the
 * JposEntry. Before loading, it puts the working directory in front of the java.library.path
 * property. Every failure comes back as a JposException with code JPOS_E_NOSERVICE, including a
 * loaded class that is not a FiscalPrinterServiceNg.
 */
package ru.talrevo.fr_drv_ng.jpos;

import java.io.File;
import java.lang.reflect.Constructor;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

public final class FiscalPrinterServiceNgFactory implements JposServiceInstanceFactory, JposConst 
{
	
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException 
    {
        if (!entry.hasPropertyWithName("serviceClass")) {
            throw new JposException(JPOS_E_NOSERVICE, "The JposEntry does not contain the 'serviceClass' property");
        }
        else {
        	// Each call prepends user.dir again, so the property gains one more copy of that
        	// directory per service created.
        	System.setProperty("java.library.path",
        			System.getProperty("user.dir") + File.pathSeparator + System.getProperty("java.library.path"));
        	System.out.println("java.library.path = " + System.getProperty("java.library.path"));
            JposServiceInstance serviceInstance = null;
            try {
                String serviceClassName = (String)entry.getPropertyValue("serviceClass");
                Class serviceClass = Class.forName(serviceClassName);
                Constructor ctor = serviceClass.getConstructor(new Class[] { JposEntry.class });
                serviceInstance = (JposServiceInstance)ctor.newInstance(new Object[] { entry });

                // A service class of any other type fails this cast with ClassCastException, which
                // the catch below turns into JPOS_E_NOSERVICE.
                return (FiscalPrinterServiceNg)serviceInstance;
            }
            catch (Exception e) {
                // Every failure becomes a single JPOS_E_NOSERVICE JposException that keeps the original cause.
                System.err.println(e.getLocalizedMessage());
                throw new JposException(JPOS_E_NOSERVICE, "Could not create the service instance!", e);
            }
        }
    }
}
