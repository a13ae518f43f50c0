package br.com.selnolix.forcadevendas.Util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Digit masks for text fields: each '#' of the mask takes the next digit, and every other mask
 * character is written between the digits, e.g. "5133334444" under "(##)####-#####" shows as
 * "(51)3333-4444".
 */
public class MaskEditUtil {

	public static String unmask(String s) {
		return s.replaceAll("[^0-9]", "");
	}

	public static TextWatcher mask(final EditText campo, final String mascara) {
		return new TextWatcher() {
			private boolean atualizando = false;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (atualizando)
					return;

				String digitos = unmask(s.toString());
				StringBuilder saida = new StringBuilder();

				// A mask character is written only when a digit still follows, so erasing works.
				for (int i = 0, j = 0; i < mascara.length() && j < digitos.length(); i++) {
					if (mascara.charAt(i) == '#')
						saida.append(digitos.charAt(j++));
					else
						saida.append(mascara.charAt(i));
				}

				if (!saida.toString().equals(s.toString())) {
					atualizando = true;
					campo.setText(saida.toString());
					campo.setSelection(saida.length());
					atualizando = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
	}
}
