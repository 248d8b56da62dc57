/*
 * Ties one load's metadata and processor config to the EmojiCompatHolder it was started for; both
 * fields start null.
 */
package app.core;

/**
 * What a metadata load fills in for its EmojiCompatHolder.
 */
public final class CallbackHolder {
	public final EmojiCompatHolder compat;
	public Metadata metadata;
	public ProcessorConfig config;

	public CallbackHolder(EmojiCompatHolder compat) {
		this.compat = compat;
	}
}
