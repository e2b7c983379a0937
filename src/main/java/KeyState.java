/**
 * The dialog's key state, shared by DialogManager.keyPressed and DialogKeyPoller.
 */
final class KeyState {
  volatile boolean running;
  volatile int pendingKey;
  volatile int currentKey;
}
