package app.core;

public final class WriterImpl extends BaseWriter {
	public WriterImpl() {
	}

	public WriterImpl(WindowInsetsCompat windowInsetsCompat) {
		super(windowInsetsCompat);
	}

	@Override // app.core.BaseWriter
	public void handle(int type, InsetsValue value) {
		android.graphics.Insets bounds = value.getBounds();

		// The inset type is converted with Flags.of before its bounds are written.
		Writers.write(writer, Flags.of(type), bounds);
	}
}
