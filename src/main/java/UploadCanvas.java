/*
 * Shows the local and online score, uploads on request, animates a bar while the upload runs, and
 * then reports success or failure. paint works as a state machine on status: 0 shows the scores
 * and a prompt, 1 shows the bar and polls controller.scores.progress, 2 shows the result, and -1
 * offers a retry. keyPressed only records the key, and the next paint acts on it. run loops
 * forever, counting frames and requesting a repaint every 100 ms, so it needs its own thread.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/*
 * 联网积分上传
 */
public class UploadCanvas extends Canvas implements Runnable {
	public UploadCanvas(BaseMidlet ctrl, int okKey, int intStatus) {
		controller = ctrl;
		this.okKey = okKey;
		this.status = intStatus;
	}

	protected void paint(Graphics g) {
		width = this.getWidth();
		height = this.getHeight();
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		// The wrapped lines are cached for each status, so a status change clears them and the new
		// text gets wrapped.
		if (lastStatus != status) {
			wrappedLines = null;
			wrappedFooter = null;
			lastStatus = status;
		}
		switch (status) {
		case 0:
			drawWrappedText(
					g,
					-1,
					"当前分数:" + controller.scores.cache.score + "\n线上分数:"
							+ controller.scores.cache.onlineScore + "\n"
							+ "注意:\n" + " 上传积分免费,不含通信费", font, width,
					0 - font.getHeight());
			if (controller.scores.cache.score > 0) {
				drawScrollingText(g, -1, "按确定键上传\n按其他键返回", font, width);
				if (lastKey == okKey) {
					// The upload starts only when linkScore is positive; otherwise the OK key
					// opens the menu.
					if (controller.scores.cache.linkScore > 0) {
						status = 1;
						progress = 0;
						controller.scores.startSync();
					} else {
						controller.show(new MenuScreen(controller));
					}
				}
				else if (lastKey != 0) {
					controller.goBack();
				}
			} else {
				drawScrollingText(g, -1, "按任意键返回", font, width);
				if (lastKey != 0) {
					controller.goBack();
				}
			}
			break;
		case 1:
			drawProgressBar(g, -1, "上传中,请等待...", font, width, height);
			break;
		case 2:
			String score = controller.scores.cache.reply[1];
			// Anything from the first '}' on is cut from the reply field.
			if (score.indexOf('}') > -1) {
				score = score.substring(0, score.indexOf('}'));
			}
			drawWrappedText(g, -1, "积分上传成功!\n线上分数:" + score + "\n本机积分已清除",
					font, width, 0 - font.getHeight());
			drawScrollingText(g, -1, "按任意键返回", font, width);
			if (lastKey != 0) {
				controller.goBack();
			}
			break;
		case -1:
			drawWrappedText(g, -1, "抱歉,积分上传失败,这可能是由于网络问题导致!",
					font, width, 0 - font.getHeight());
			drawScrollingText(g, -1, "按确定键重试\n按其他键返回", font, width);
			// A retry resets the controller and restarts the sync from an empty bar.
			if (lastKey == okKey) {
				status = 1;
				wrappedLines = null;
				controller.reset();
				progress = 0;
				controller.scores.startSync();
			} else if (lastKey != 0) {
				controller.goBack();
			}
			break;
		}
		// Each key press is acted on in one paint only.
		lastKey = 0;
	}

	private void drawWrappedText(Graphics g, int color, String text, Font font,
			final int w, int y) {
		if (text == null) {
			return;
		}
		// The text is wrapped only once per cache, so changing the text without clearing
		// wrappedLines still shows the old lines.
		if (wrappedLines == null) {
			wrappedLines = ScoreManager.wrapText(text, w, font);
		}
		if (wrappedLines == null) {
			return;
		}
		int startY = y;
		int fontHeight = font.getHeight();
		g.setColor(color);
		g.setFont(font);
		for (int i = 0; i < wrappedLines.length; i++) {
			if (wrappedLines[i] != null) {
				// Line i is drawn at y + (i+1)*(fontHeight+lineSpacing).
				g.drawString(wrappedLines[i], 1, startY = startY + fontHeight
						+ lineSpacing, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	private void drawScrollingText(Graphics g, int color, String text,
			Font font, final int width) {
		if (wrappedFooter == null) {
			// The text wraps to the full canvas width, whatever the width argument is.
			wrappedFooter = ScoreManager.wrapText(text, this.getWidth(), font);
		}
		// On every tenth frame the footer is skipped and the counter restarts, which makes it
		// blink.
		if (curFrame % 10 == 0) {
			curFrame = 0;
			return;
		}
		g.setColor(color);
		g.setFont(font);
		for (int i = 0; i < wrappedFooter.length; i++) {
			// Lines stack upward from the bottom, and the last one starts one font height above
			// it.
			g.drawString(wrappedFooter[i], width >> 1, height
					- font.getHeight() * (wrappedFooter.length - i),
					Graphics.TOP | Graphics.HCENTER);
		}
	}

	private void drawProgressBar(Graphics g, int color, String text, Font font,
			final int width, final int height) {
		// The bar sits one fifth of the width in from each side and starts three quarters of the
		// way down. At 240 wide it is 144 pixels long.
		int marginBar = this.getWidth() / 5;
		int posBarY = this.getHeight() - this.getHeight() / 4;
		int sizeBarWidth = this.getWidth() - (marginBar * 2);
		int sizeBarHeight = 20;

		// A progress value of 10 means done and fills the bar, while -1 means failure. The new
		// screen shows on the next paint.
		if (controller.scores.progress == 10) {
			status = 2;
			progress = sizeBarWidth - 4 * 2;
		} else if (controller.scores.progress == -1) {
			status = -1;
		}
		// 画文本
		g.setColor(color);
		g.setFont(font);
		g.drawString(text, width >> 1, height >> 1, Graphics.BOTTOM
				| Graphics.HCENTER);
		// 画边框
		g.drawRect(marginBar, posBarY, sizeBarWidth, sizeBarHeight);
		// 画进度
		progress++;
		g.setColor(0xff0000);
		// The fill grows one pixel per paint inside a 4-pixel inset and restarts at zero once full
		// (136 pixels for a 144-wide bar), so it loops rather than measuring real progress.
		if (progress > sizeBarWidth - 4 * 2) {
			progress = 0;
		}
		g.fillRect(marginBar + 4, posBarY + 4, progress, sizeBarHeight - 4 * 2);
	}

	public void keyPressed(int keyCode) {
		lastKey = keyCode;
	}

	public void run() {
		while (true) {
			curFrame++;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			repaint();
		}
	}

	private BaseMidlet controller;
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	private int width = 0;
	private int height = 0;
	private String text = null;
	private String[] wrappedLines = null;
	private int lineSpacing = 2;
	private String[] wrappedFooter = null;
	private int curFrame = 1;
	/**
	 * Status values: 0 prompt, 1 uploading, 2 success, -1 failure.
	 */
	private int status = 0;
	private int okKey;
	private int progress;
	private int lastStatus = -1;
	private int lastKey;
}
