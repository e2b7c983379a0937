import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator once per test JVM and reaches into it. The MIDlet's
 * classes are the emulator's copies, so they are read and called through reflection.
 */
public class MidletHarness {
  /** What the emulator printed, such as the URLs handed to the phone. */
  static final ByteArrayOutputStream log = new ByteArrayOutputStream();
  static MIDlet midlet;

  @BeforeClass
  public static synchronized void start() throws Exception {
    if (midlet == null) {
      final PrintStream console = System.out;
      System.setOut(new PrintStream(new OutputStream() {
        public void write(int b) {
          console.write(b);
          synchronized (log) {
            log.write(b);
          }
        }
      }, true));
      Headless.main(new String[] {"--rms", "memory", "--propertiesjad", "NovusMidlet.jad", "NovusMidlet"});
      midlet = MIDletBridge.getCurrentMIDlet();
      waitFor("the first screen", () -> current() != null);
    }
  }

  static String log() {
    synchronized (log) {
      return new String(log.toByteArray());
    }
  }

  static Displayable current() {
    return Display.getDisplay(midlet).getCurrent();
  }

  /** Presses each key once the event thread has handled the one before. */
  static void press(int... keys) throws Exception {
    for (int key : keys) {
      Display display = Display.getDisplay(midlet);
      MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(key);
      final CountDownLatch handled = new CountDownLatch(1);
      display.callSerially(() -> handled.countDown());
      handled.await(2, TimeUnit.SECONDS);
      Thread.sleep(200);
    }
  }

  static Displayable waitForScreen(final Object screen) throws Exception {
    waitFor("the screen " + screen, () -> screen instanceof String
        ? current().getClass().getName().equals(screen) : current() == screen);
    return current();
  }

  static Class<?> midletClass(String name) throws ClassNotFoundException {
    return midlet.getClass().getClassLoader().loadClass(name);
  }

  /** A field of the object, or a static field when target is a Class. */
  static Object get(Object target, String name) throws Exception {
    return field(target, name).get(target);
  }

  static void set(Object target, String name, Object value) throws Exception {
    field(target, name).set(target, value);
  }

  private static Field field(Object target, String name) throws NoSuchFieldException {
    for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
      for (Field f : c.getDeclaredFields()) {
        if (f.getName().equals(name)) {
          f.setAccessible(true);
          return f;
        }
      }
    }
    throw new NoSuchFieldException(name);
  }

  /** Calls the method of that name and arity, static when target is a Class. */
  static Object call(Object target, String name, Object... args) throws Exception {
    for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
      for (Method m : c.getDeclaredMethods()) {
        if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
          m.setAccessible(true);
          return m.invoke(target, args);
        }
      }
    }
    throw new NoSuchMethodException(name);
  }

  static void waitFor(String what, Callable<Boolean> condition) throws Exception {
    for (int i = 0; i < 100; i++) {
      if (condition.call()) {
        return;
      }
      Thread.sleep(100);
    }
    throw new AssertionError("timed out waiting for " + what);
  }

  /** The strings that one paint of the screen draws, painted on the event thread like the phone's own. */
  static List<String> drawn(final Displayable screen) throws Exception {
    final List<String> strings = new ArrayList<String>();
    final Exception[] failure = new Exception[1];
    final CountDownLatch painted = new CountDownLatch(1);
    Display.getDisplay(midlet).callSerially(() -> {
      try {
        call(screen, "paint", new Graphics() {
          public void drawString(String text, int x, int y, int anchor) {
            strings.add(text);
          }
        });
      } catch (Exception ex) {
        failure[0] = ex;
      }
      painted.countDown();
    });
    painted.await(5, TimeUnit.SECONDS);
    if (failure[0] != null) {
      throw failure[0];
    }
    return strings;
  }
}
