/**
 * Polls the dialog's key state every 20 ms and passes newly pressed keys to the dialog.
 */
final class DialogKeyPoller implements Runnable {

  private final DialogManager owner;

  DialogKeyPoller(DialogManager owner) {
    this.owner = owner;
  }

  public final void run() {

    while (DialogManager.getKeyState(owner).running) {
      final KeyState keyState = DialogManager.getKeyState(owner);
      int key;
      // A changed key is passed on once. The next pass sees pendingKey 0, resets currentKey to 0
      // and sends 0, so each press is handled a single time.
      if (keyState.pendingKey != keyState.currentKey) {
        keyState.currentKey = keyState.pendingKey;
        keyState.pendingKey = 0;
        key = keyState.currentKey;
      } else {
        key = 0;
      }
      DialogManager.handleKey(owner, key);

      try {
        Thread.sleep(20);
      } catch (InterruptedException ex) {
      }
      }
    }
}
