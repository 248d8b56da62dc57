/*
 * Groups four inputs so they travel as one final object; each reference is stored as given.
 */
package app.core;

import java.util.Set;

/**
 * What the emoji processor works with: the metadata, the span factory, the glyph matcher and the
 * emoji sequences to leave alone.
 */
public final class ProcessorConfig {
	public final Metadata metadata;
	public final Object span;
	public final Object matcher;
	public final Set exclusions;

	public ProcessorConfig(Metadata metadata, Object span, Object matcher, Set exclusions) {
		this.metadata = metadata;
		this.span = span;
		this.matcher = matcher;
		this.exclusions = exclusions;
	}
}
