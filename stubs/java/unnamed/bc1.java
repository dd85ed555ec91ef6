package unnamed;

/**
 * Stands in for the Custom Tabs library's session (minified as bc1). No session is ever made
 * here, so it carries nothing.
 */
public final class bc1 {
}
