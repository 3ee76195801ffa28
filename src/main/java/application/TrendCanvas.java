/*
 * Draws the statistics' win/loss string as a blue polyline that rises one level for each '1' and
 * falls one for any other character. The line is scaled to fill the canvas inside a 2-pixel
 * margin, and the canvas is cleared on every call.
 */
package application;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

/*
 * Trend graph of the statistics: steps up for a win, down for a loss
 */
public class TrendCanvas extends Canvas {

	DialogStat dlg;

	public TrendCanvas(DialogStat dlg) {
		super(205, 55);					// Trend panel below its title
		this.dlg = dlg;
	}

	public void drawGraph() {
		GraphicsContext gc = getGraphicsContext2D();
		gc.clearRect(0, 0, getWidth(), getHeight());
		String trend = dlg.G.wlTrend;
		int n = trend.length();
		if (n == 0) return;
		int[] level = new int[n+1];
		int min = 0, max = 0;
		for (int i=0;i<n;i++) {
			if (trend.charAt(i) == '1') level[i+1] = level[i] + 1;
			else level[i+1] = level[i] - 1;
			min = Math.min(min, level[i+1]);
			max = Math.max(max, level[i+1]);
		}
		double dx = (getWidth()-4) / n;
		// For example, "0001" gives levels 0,-1,-2,-3,-2, so min is -3 and max is 0. With n at
		// least 1, max-min is at least 1, so this never divides by zero.
		double dy = (getHeight()-4) / (max-min);
		gc.setStroke(Color.BLUE);
		gc.setLineWidth(2);
		gc.beginPath();
		gc.moveTo(2, 2 + max*dy);
		for (int i=1;i<=n;i++) {
			gc.lineTo(2 + i*dx, 2 + (max-level[i])*dy);
		}
		gc.stroke();
	}
}
