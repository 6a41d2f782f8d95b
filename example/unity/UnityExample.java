package unity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: mvn -q test -Dtest=UnityExample -Dcalls='SqUtil.Init; SqUtil.judgeHasLogin'
 * Each call is Class.method followed by its arguments (an Activity parameter gets the running activity).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
	@Test
	public void run() throws Exception {
		// Robolectric's log output is printed alongside the harness's own lines.
		ShadowLog.stream = System.out;
		Unity unity = new Unity();
		// Calls are separated by ';' outside JSON braces, brackets and strings.
		String calls = System.getProperty("calls", "");
		int depth = 0, from = 0;
		boolean quoted = false;
		// The extra step at i == length acts as a closing ';', so the last call runs without a
		// trailing separator.
		for (int i = 0; i <= calls.length(); i++) {
			char c = i < calls.length() ? calls.charAt(i) : ';';
			// An escaped quote does not open or close a string.
			if (c == '"' && (i == 0 || calls.charAt(i - 1) != '\\')) quoted = !quoted;
			if (!quoted && (c == '{' || c == '[')) depth++;
			if (!quoted && (c == '}' || c == ']')) depth--;
			if (c == ';' && depth == 0 && !quoted) {
				// Empty segments such as ";;" are skipped.
				if (!calls.substring(from, i).trim().isEmpty()) unity.call(calls.substring(from, i));
				from = i + 1;
			}
		}
		unity.server.stop();
	}
}
