/*
 * Fills a class's public String fields from a resource bundle for the default locale, using each
 * field name as the key.
 */
package ct.core;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Internationalization {
	private static Logger LOG = LoggerFactory.getLogger(Internationalization.class);

	private Internationalization() {
		// nothing to do...
	}

	public static void initializeMessages(String baseName, Class<?> clazz) {
		ResourceBundle bundle = ResourceBundle.getBundle(baseName, Locale.getDefault(), clazz.getClassLoader());
		Field[] fields = clazz.getFields(); // both static and non-static fields
		for (Field field : fields) {
			// get string from key
			String value = null;
			try {
				// A missing key becomes null here, which selects the placeholder text and an error
				// log below.
				value = bundle.getString(field.getName());
			} catch (MissingResourceException e) {
				value = null;
			}
			try {
				if (value != null) {
					// A null target only suits static fields. Setting an instance or final field
					// throws, and that is logged instead of aborting the loop.
					field.set(null, value);
				} else {
					// set default value
					field.set(null, "--missing string in " + baseName + "--");
					LOG.error("!! In file " + baseName + ", the string for " + field.getName() + " has not been set!");
				}
			} catch (Throwable exception) {
				LOG.error("Unable to access messages from bundle " + baseName + " (class=" + clazz.getName() + "): " + exception.getMessage());
			}
		}
	}
}
