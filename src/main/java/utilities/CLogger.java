package utilities;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs the errors that the DAOs catch: the error code, the class that caught it and the exception.
 */
public class CLogger {
	/**
	 * clase must not be null, since its name selects the java.util.logging logger.
	 */
	public static void write(String error, Class<?> clase, Throwable e) {
		Logger.getLogger(clase.getName()).log(Level.SEVERE, "Error " + error, e);
	}
}
