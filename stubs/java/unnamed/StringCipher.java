package unnamed;

import java.security.GeneralSecurityException;

/**
 * Stand-in for the outside string cipher that nfelib's WebServiceTask calls. It decodes nothing:
 * decrypt hands its text back unchanged, so the texts that WebServiceTask builds from it (SOAP
 * header name, log tags, dump file names, dialog message) carry the encoded text as it is.
 */
public final class StringCipher {

    private StringCipher() {
    }

    public static String decrypt(String key, String text) throws GeneralSecurityException {
        return text;
    }
}
