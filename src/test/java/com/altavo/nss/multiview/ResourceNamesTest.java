/*
 * Finds every getResId or getIdentifier call in the app's Java and Kotlin sources whose first two
 * arguments are string literals, and resolves each name and type in the app's resources. Each pair
 * that does not resolve is recorded as type/name with its file, and the list is compared to an
 * empty one so that a failure names them all.
 */
package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** The code looks its resources up by name: every literal name it looks up must resolve. */
@RunWith(RobolectricTestRunner.class)
public class ResourceNamesTest {
	/**
	 * Group 1 is the name and group 2 the type; calls whose name or type is not a literal do not
	 * match and go unchecked.
	 */
	private static final Pattern LOOKUP = Pattern.compile("(?:getResId|getIdentifier)\\s*\\(\\s*\"([^\"]*)\"\\s*,\\s*\"([^\"]*)\"");

	@Test
	public void everyLiteralLookupResolves() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		List<String> missing = new ArrayList<>();
		int count = 0;
		// The path is relative to the working directory, so the test has to run from the module's
		// directory.
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java") || p.toString().endsWith(".kt"))::iterator) {
				Matcher m = LOOKUP.matcher(new String(Files.readAllBytes(file), "UTF-8"));
				while (m.find()) {
					count++;
					// getIdentifier returns 0 for a name it cannot resolve.
					if (res.getIdentifier(m.group(1), m.group(2), pkg) == 0)
						missing.add(m.group(2) + "/" + m.group(1) + " in " + file.getFileName());
				}
			}
		}
		// A low count means the scan found too few files, for example from a wrong working
		// directory, and an empty missing list would then prove nothing.
		assertTrue(count > 600);
		assertEquals(new ArrayList<String>(), missing);
	}
}
