/*
 * Shows an implicit two-item list, and every command acts on the selected index. Index 0 starts a
 * sync on the controller's ScoreManager, runs a new UploadCanvas on its own thread and shows it
 * through controller.show, which records this list for goBack. Any other index returns to the
 * previous screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Opened by UploadCanvas when the score was never linked: the first upload, or back.
 */
public class MenuScreen extends List implements CommandListener {
	private final BaseMidlet controller;

	public MenuScreen(BaseMidlet controller) {
		super("积分上传", List.IMPLICIT, new String[] { "首次上传", "返回" }, null);
		this.controller = controller;
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable displayable) {
		if (getSelectedIndex() == 0) {
			controller.scores.startSync();
			UploadCanvas upload = new UploadCanvas(controller, -6, 1);
			new Thread(upload).start();
			controller.show(upload);
		} else {
			controller.goBack();
		}
	}
}
