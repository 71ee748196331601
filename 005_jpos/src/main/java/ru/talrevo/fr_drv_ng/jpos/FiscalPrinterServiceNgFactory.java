package ru.talrevo.fr_drv_ng.jpos;

import java.io.File;
import java.lang.reflect.Constructor;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

public final class FiscalPrinterServiceNgFactory implements
		JposServiceInstanceFactory, JposConst {
	@Override
	public JposServiceInstance createInstance(String logicalName,
			JposEntry entry) throws JposException 
	{
		String key = "serviceClass";
		if (!entry.hasPropertyWithName(key)) {
			throw new JposException(JPOS_E_NOSERVICE,
					"The JposEntry does not contain the 'serviceClass' property");
		}

		// Prepends the working directory to the library path; each call prepends it again.
		System.setProperty(
				"java.library.path",
				System.getProperty("user.dir") + File.pathSeparator
						+ System.getProperty("java.library.path"));
		System.out
				.println("LIB_PATH = " + System.getProperty("java.library.path"));

		try {
			String className = (String) entry.getPropertyValue(key);
			// The property must name a class with a public constructor taking a JposEntry.
			Class<?> serviceClass = Class.forName(className);
			Constructor<?> constructor = serviceClass
					.getConstructor(new Class<?>[] { JposEntry.class });
			JposServiceInstance serviceInstance = (JposServiceInstance) constructor
					.newInstance(new Object[] { entry });
			// Fails for services that are not a FiscalPrinterServiceNg
			FiscalPrinterServiceNg service = (FiscalPrinterServiceNg) serviceInstance;
			return serviceInstance;
		} catch (Exception e) {
			System.err.println(e.getLocalizedMessage());
			// Any failure, including a missing class, a missing constructor, a throwing
			// constructor or the failed cast, is reported as JPOS_E_NOSERVICE with the cause
			// attached.
			throw new JposException(JPOS_E_NOSERVICE,
					"Could not create the service instance!", e);
		}
	}
}
