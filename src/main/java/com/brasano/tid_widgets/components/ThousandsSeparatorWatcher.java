package com.brasano.tid_widgets.components;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * A text watcher that will manage contextual decimal formatting of
 * an EditText to add grouping separators.
 */
public final class ThousandsSeparatorWatcher implements TextWatcher
{
  private EditText editText;
  /**
   * Keeps at most two fraction digits, so a third typed digit is rounded away on reformat.
   */
  private DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
  private DecimalFormat integerFormat = new DecimalFormat("#,###");
  private boolean hasDecimal;

  public ThousandsSeparatorWatcher(EditText editText)
  {
    this.editText = editText;
    this.hasDecimal = false;
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  { }

  /**
   * Records whether a decimal separator is present so afterTextChanged keeps the fraction. With
   * ',' grouping and '.' decimals, "1234.5" becomes "1,234.5" while "12345" becomes "12,345".
   */
  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count)
  { hasDecimal = s.toString().contains(String.valueOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator())); }

  @Override
  public final void afterTextChanged(Editable s)
  {
    // setText below would re-enter this method endlessly, so the watcher is detached until the
    // text is rewritten.
    editText.removeTextChangedListener(ThousandsSeparatorWatcher.this);

    try
    {
      // Collect the buffer in progress.
      String val = s.toString();

      // Strip all the thousands separators.
      val = val.replace(String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");

      // Parse the stripped buffer to apply the separators at the correct display point.
      Number num = decimalFormat.parse(val);

      // Keep a trailing separator and typed fraction zeros, up to the digits the pattern allows.
      char decimalSeparator = decimalFormat.getDecimalFormatSymbols().getDecimalSeparator();
      int fractionDigits = val.indexOf(decimalSeparator) < 0 ? 0 : val.length() - val.indexOf(decimalSeparator) - 1;
      decimalFormat.setDecimalSeparatorAlwaysShown(hasDecimal);
      decimalFormat.setMinimumFractionDigits(Math.min(fractionDigits, decimalFormat.getMaximumFractionDigits()));

      // Apply the separators.
      editText.setText(hasDecimal ? decimalFormat.format(num) : integerFormat.format(num));

      // Now forcibly associate the cursor to the end of the input
      editText.setSelection(editText.getText().length());
    }
    catch (NumberFormatException | ParseException e)
    { editText.setText(""); }

    // Reattached on both the success and the cleared-field paths.
    editText.addTextChangedListener(ThousandsSeparatorWatcher.this);
  }
}
