/**
 * Receives the result of a request: the translation and its transliteration, or an error text.
 */
public interface TranslationListener {
	public void onTranslated(String translation, String transliteration);
	public void onError(String text);
}
