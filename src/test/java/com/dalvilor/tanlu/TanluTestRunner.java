package com.dalvilor.tanlu;

import backend.Backend;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric's runner with the backend replacement started once for the test JVM, before any
 * screen reads DefineUtil.URI_HOST. The replacement's classes, and the org.json its state is made
 * of, stay outside Robolectric's sandboxes, so every test and screen talks to the same server and
 * the tests can read its state. Each test starts with ClickHelperUtils' guard against fast clicks
 * open, whatever test ran just before in the same sandbox, and ends once the requests its screens
 * sent have been answered (Screens.settle), so that no answer lands in the next test.
 */
public class TanluTestRunner extends RobolectricTestRunner {

	public TanluTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		Backend.start();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("backend.").doNotAcquirePackage("org.json.").build();
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		super.beforeTest(sandbox, method, bootstrappedMethod);
		Field lastClickTime = bootstrappedMethod.getDeclaringClass().getClassLoader()
				.loadClass("com.dalvilor.tanlu.util.ClickHelperUtils").getDeclaredField("lastClickTime");
		lastClickTime.setAccessible(true);
		lastClickTime.setLong(null, 0);
	}

	@Override
	protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
		try {
			bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass("com.dalvilor.tanlu.Screens")
					.getMethod("settle").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		super.afterTest(method, bootstrappedMethod);
	}
}
