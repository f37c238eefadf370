package com.cymefen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.Callable;

import javafx.application.Platform;
import javafx.fxml.FXML;

import com.cymefen.app.controllers.MasterFormController;
import com.cymefen.lib.ui.FormLoader;

/**
 * Shared test set-up: one temporary home folder per test JVM (the database connection is static)
 * and one JavaFX toolkit.
 */
public class TestHome {
	private static File _home;
	private static boolean _fx;

	public static synchronized File init() throws Exception {
		if(_home==null) {
			_home=Files.createTempDirectory("sephome").toFile();
			System.setProperty("user.home", _home.getAbsolutePath());
		}
		return _home;
	}

	public static synchronized void fx() {
		if(_fx)
			return;
		try {
			Platform.startup(()->{});
		} catch(IllegalStateException alreadyStarted) {
		}
		Platform.setImplicitExit(false);
		_fx=true;
	}

	/** A field of the object, declared in its class or a superclass, whatever its access. */
	public static Object field(Object target, String name) throws Exception {
		for(Class<?> c=target.getClass(); c!=Object.class; c=c.getSuperclass()) {
			try {
				Field f=c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target);
			} catch(NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Asserts that the view set every @FXML field of the controller and of its superclasses. */
	public static void assertFxmlFieldsSet(Object controller) throws Exception {
		List<String> missing=new ArrayList<>();
		for(Class<?> c=controller.getClass(); c!=Object.class; c=c.getSuperclass())
			for(Field f : c.getDeclaredFields())
				if(f.isAnnotationPresent(FXML.class)) {
					f.setAccessible(true);
					if(f.get(controller)==null)
						missing.add(c.getSimpleName()+"."+f.getName());
				}
		assertTrue(missing.isEmpty(), "not set by the view: "+missing);
	}

	/** Waits up to 30 seconds for the condition to hold. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end=System.currentTimeMillis()+30000;
		while(!condition.call()) {
			if(System.currentTimeMillis()>end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(100);
		}
	}

	/**
	 * The main window's controller with its view loaded as the program loads it, but without its
	 * initialize, which builds the whole program (designers, editor, login). Call on the FX thread.
	 */
	public static MasterFormController masterForm() throws Exception {
		MasterFormController form=new MasterFormController() {
			@Override
			public void initialize() {
			}
		};
		FormLoader.load("masterform.fxml", form);
		return form;
	}

	/** A method of MasterFormController, whatever its access (handlers and the steps they run). */
	public static Method masterFormMethod(String name, Class<?>... parameters) throws Exception {
		Method m=MasterFormController.class.getDeclaredMethod(name, parameters);
		m.setAccessible(true);
		return m;
	}

	/** Runs work on the FX thread and waits for its result, rethrowing what it threw. */
	public static <T> T onFx(Callable<T> work) throws Exception {
		fx();
		AtomicReference<T> result=new AtomicReference<>();
		AtomicReference<Exception> error=new AtomicReference<>();
		CountDownLatch done=new CountDownLatch(1);
		Platform.runLater(()->{
			try {
				result.set(work.call());
			} catch(Exception e) {
				error.set(e);
			} finally {
				done.countDown();
			}
		});
		if(!done.await(60, TimeUnit.SECONDS))
			throw new IllegalStateException("FX work timed out");
		if(error.get()!=null)
			throw error.get();
		return result.get();
	}
}
