/*
 * A dialog preference that edits a colour as text. The stored int is shown as #RRGGBB when the
 * dialog is bound. When OK is pressed, the entered text is parsed with Color.parseColor and saved
 * as an int, but only if the change listener accepts it. The starting value is the persisted int,
 * or else the XML default.
 */
package galtaTia.NflCalendarFree;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

//======================================================================
//=== ColorPickerPreference
//===      A cell colour in the preferences, entered as #RRGGBB and
//===      saved as an int, as MainActivity reads it.
//======================================================================
public class ColorPickerPreference extends DialogPreference
{
   /**
    * Black until onSetInitialValue runs. It is also the fallback when nothing has been persisted
    * under the key.
    */
   private int      m_Color = Color.BLACK;
   private EditText m_ColorView;

   public ColorPickerPreference( Context Ctx, AttributeSet Attrs )
   {
      super( Ctx, Attrs );
      setDialogLayoutResource( R.layout.dialog_color_picker );
      setDialogTitle( R.string.pref_color_panel_title );
   }

   @Override
   protected Object onGetDefaultValue( TypedArray Attrs, int Index )
   {
      // The XML default is read as a colour; a missing attribute gives black.
      return Attrs.getColor( Index, Color.BLACK );
   }

   @Override
   protected void onSetInitialValue( boolean RestorePersisted, Object DefaultValue )
   {
      // When restoring, the current m_Color (black) is returned if the key was never stored.
      // Otherwise the default from onGetDefaultValue is unboxed, so a null default would throw
      // here.
      m_Color = RestorePersisted ? getPersistedInt( m_Color ) : (Integer) DefaultValue;
   }

   @Override
   protected void onBindDialogView( View DialogView )
   {
      super.onBindDialogView( DialogView );
      m_ColorView = (EditText) DialogView.findViewById( R.id.color_picker_view );
      // The mask drops the alpha byte and %06X pads to six digits, so 0xFF0000FF shows as #0000FF.
      m_ColorView.setText( String.format( "#%06X", m_Color & 0xFFFFFF ) );
   }

   @Override
   protected void onDialogClosed( boolean PositiveResult )
   {
      // Cancel keeps the old colour and writes nothing.
      if( !PositiveResult )
         return;
      int NewColor;
      // An entry that isn't a colour changes nothing.
      try                  { NewColor = Color.parseColor( m_ColorView.getText().toString().trim() ); }
      catch( Exception e ) { return; }
      // The listener may veto the change. Only an accepted colour is both remembered and
      // persisted; parseColor gives full alpha for #RRGGBB, so #FFFF00 is stored as 0xFFFFFF00.
      if( callChangeListener( NewColor ) )
      {
         m_Color = NewColor;
         persistInt( NewColor );
      }
   }
}
