/*
 * Sets up Robolectric's class loading for each test method of every class that names this runner
 * in @RunWith.
 */
package apphost;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric runner for every test and the start: httpclient's org.apache.http wins over android-all's old copy. */
public class AppTestRunner extends RobolectricTestRunner {
	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// This keeps Robolectric's own configuration for the method and adds only the exclusion.
		// The trailing dot makes it match that package and its subpackages, not other names that
		// start the same way.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}
}
