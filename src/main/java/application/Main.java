/*
 * JavaFX entry point. It passes the first unnamed command-line argument, or an empty string, to
 * MainPane with the primary stage, then sets the title and shows the stage.
 */
package application;

import java.util.List;

import javafx.application.Application;
import javafx.stage.Stage;

public class Main extends Application {
	
	public void start(Stage primaryStage) {
		try {
			List<String> args = getParameters().getUnnamed();
			String parm = "";
			if (args.size() > 0) {
				parm = args.get(0);
			}			
			MainPane mainPane = new MainPane( parm, primaryStage );

			mainPane.stage.setTitle("Easthaven");
			primaryStage.show();
		}
			
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		launch(args);
	}
}
