/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.qualavo.nfelib.nfe;

class NfeMarker {
}
