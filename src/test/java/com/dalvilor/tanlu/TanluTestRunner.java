package com.dalvilor.tanlu;

import backend.Backend;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner with the backend replacement started once for the test JVM, before any
 * screen reads DefineUtil.URI_HOST. The replacement's classes, and the org.json its state is made
 * of, stay outside Robolectric's sandboxes, so every test and screen talks to the same server and
 * the tests can read its state.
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
}
