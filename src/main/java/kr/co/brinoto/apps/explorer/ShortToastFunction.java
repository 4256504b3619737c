/*
 * The same toast as LongToastFunction, shown for Toast.LENGTH_SHORT.
 */
package kr.co.brinoto.apps.explorer;

import android.widget.Toast;

public class ShortToastFunction extends LongToastFunction
{
	public ShortToastFunction()
	{
		super(Toast.LENGTH_SHORT);
	}
}
