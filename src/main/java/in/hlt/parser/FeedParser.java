/*
 * Contract for parsers that fetch one feed and return its items as message objects.
 */
package in.hlt.parser;

import java.util.List;

public interface FeedParser {
	List<message> parse();

	List<message> parse(boolean detailsFlag);
}
