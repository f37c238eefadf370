/*
 * A VBox that binds one selectable theme's widgets together: a radio button, a preview image, and
 * a colour combo box. setThemeData stores the theme and tags the image view with the preview URL
 * for the current design type, and the combo box with the theme itself. getTheme can later recover
 * the theme from the combo's user data. The design type and the widgets must be set before
 * setThemeData, because it reads them only at that moment.
 */
package com.cymefen.app.dialogs;

import com.cymefen.app.model.ThemeModel;
import com.cymefen.applib.ui.ColorComboBox;

import javafx.scene.control.RadioButton;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;

public class ThemeSelectionBox extends VBox
{
  private ThemeSelectorDialog _dlg;
  private RadioButton _radio;
  private ImageView _graphic;
  private ColorComboBox _colors;
  private ThemeModel.Theme _theme = null;
  /**
   * Used only when setThemeData builds the preview URL; a later change does not update a URL that
   * is already stored.
   */
  private String DesignType = "PRO";

  public void setDesignType (String designType) { DesignType = designType; }

  public void setDialog(ThemeSelectorDialog dlg)
  {
    _dlg = dlg;    
  }

  public ThemeSelectorDialog getDialog() { return _dlg; }

  public void setRadioButton(RadioButton btn)
  {
    _radio = btn;
  }

  public void setGraphic(ImageView graphic)
  {
    _graphic = graphic;
  }

  public void setColorBox(ColorComboBox box) { _colors = box; }

  public void setThemeData(ThemeModel.Theme theme)
  {
    _theme = theme;
    if (_graphic != null)
      _graphic.setUserData(theme.getCollectionPreviewUrl(DesignType));
    if (_colors != null)
      _colors.setUserData(theme);
  }

  /**
   * Does nothing if there is no combo box. The loop header calls getTheme, which fills _theme from
   * the combo before the loop body uses _theme. For example, a map of "Navy" to "#001f3f" with
   * selColor "#001f3f" selects "Navy". If several names map to the same code, the last one
   * iterated is selected.
   */
  public void setColorBoxDefault(String selColor)
  {
    if (_colors == null)
      return;
    _colors.setColorChoice(selColor, true);

    for (String key : getTheme().getColorMap().keySet() )
    {
      // colormap is a map { colorname => color code }
      // select the color name that maps to the selected color code
      if (_theme.getColorMap().get(key).equals(selColor))
        _colors.setValue(key);
    }
  }

  /**
   * Reads the theme lazily from the combo box's user data and caches it, so it works even when
   * setThemeData was never called on this box.
   */
  public ThemeModel.Theme getTheme()
  {
    if (_theme == null && _colors != null)
      _theme = (ThemeModel.Theme)_colors.getUserData();
    return _theme;
  }
  
}
