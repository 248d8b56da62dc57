package app.core;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class ReportTask implements Runnable {
	public final int kind;
	public Object target;
	public Object source;
	public Object extra;

	public ReportTask() {
		this.kind = 1;
	}

	public ReportTask(ComponentHolder target, Throwable source, String extra) {
		this.kind = 0;
		this.target = target;
		this.source = source;
		this.extra = extra;
	}

	public ReportTask(View source, AnimationListener listener, ComponentHolder extra, ValueAnimator target) {
		this.kind = 2;
		this.source = source;
		this.extra = extra;
		this.target = target;
	}

	@Override
	public final void run() {
		// kind 0 sends an error report, kind 1 runs a supplier and posts its result, and any other
		// kind starts a view animation.
		switch (this.kind) {
			case 0:
				String parameters = "";
				Throwable throwable = (Throwable) this.source;
				String stackTrace;
				// A null throwable gives an empty error field.
				if (throwable == null) {
					stackTrace = "";
				} else {
					StringWriter sw = new StringWriter();
					throwable.printStackTrace(new PrintWriter(sw));
					stackTrace = sw.toString();
				}
				String description = (String) this.extra;
				// The key is the description plus the stack trace. The same pair is sent only once
				// for as long as this set keeps it.
				if (((ComponentHolder) this.target).sentReports.add(description + "/" + stackTrace)) {
					String[][] fields = new String[][] {{"desc", Text.prefix("", description)}, {"error", stackTrace}, {"version", Double.toString(5.0)}};
					try {
						for (String[] field : fields) {
							// On SDK 33 and above the value goes through Encoder.encode. Below
							// that it is URL-encoded as UTF-8.
							if (Build.VERSION.SDK_INT >= 33) {
								parameters = parameters + field[0] + "=" + Encoder.encode(field[1]) + "&";
							} else {
								parameters = parameters + field[0] + "=" + URLEncoder.encode(field[1], "UTF-8") + "&";
							}
						}

						// Drops the trailing "&". For example, "desc=a&error=&version=5.0&"
						// becomes "desc=a&error=&version=5.0".
						String data = parameters.substring(0, parameters.length() - 1);
						HttpURLConnection connector = (HttpURLConnection) new URL("https://help.loader.example/serror.php").openConnection();
						connector.setDoOutput(true);
						connector.setDoInput(true);
						connector.setRequestMethod("POST");
						connector.setRequestProperty("User-Agent", "GameLoader/Android");
						connector.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						connector.addRequestProperty("Content-Lenght", Integer.toString(data.length()));
						try (DataOutputStream outputWriter = new DataOutputStream(connector.getOutputStream())) {
							// writeBytes keeps only the low byte of each char. URLEncoder output
							// is ASCII, so nothing is lost on that path.
							outputWriter.writeBytes(data);
							outputWriter.flush();

							try (BufferedReader reader = new BufferedReader(new InputStreamReader(connector.getInputStream()))) {
								// The first line of the response is read and thrown away.
								reader.readLine();
							}
						}
					} catch (Throwable t) {
						// failures while reporting are ignored
					}
				}
				return;
			case 1:
				Object object = null;
				try {
					object = ((ResultSupplier) this.source).call();
				} catch (Exception e) {
				}
				Handler handler = (Handler) this.target;
				Runnable postTask = new PostTask((ResultCallback) this.extra, object, 3);
				handler.post(postTask);
				return;
			default:
				// The view is attached to its holder before the animator starts.
				ViewStates.attach((View) this.source, (ComponentHolder) this.extra);
				((ValueAnimator) this.target).start();
				return;
		}
	}
}
