/*******************************************************************************

	realty
	-a second skin, offered by the component site: window size, background
	 image and layout, handed to SkinLoader through the static skinMethod

*******************************************************************************/
package skins;

import java.awt.Button;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.TextField;

public class realty
{
	public static Integer skinMethod(Object[] args, Integer command, Integer version)
	{
		switch(command.intValue())
		{
			case 1:
				args[0]=new Dimension(460,220);
				return 0;
			case 3:
				args[0]="realty.png";
				return 0;
			case 4:
				Button[] buttons=(Button[])args[1];
				TextField[] fields=(TextField[])args[2];
				Label[] labels=(Label[])args[3];

				((Container)args[0]).setLayout(null);
				for(int i=0; i < 4; i++)
				{
					labels[i].setBounds(15,20+i*45,110,24);
					fields[i].setBounds(130,20+i*45,180,24);
					buttons[i].setBounds(340,20+i*45,100,26);
				}
				return 0;
		}
		return -1;
	}
}
