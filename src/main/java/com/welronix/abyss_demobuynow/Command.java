package com.welronix.abyss_demobuynow;

/**
 * A labelled action that a screen hands to its CommandListener. Type 2 is the back type, which
 * ConcreteScreen.addCommand puts in the right slot.
 */
public class Command
{
	public static final int BACK = 2;

	private String label;
	private int commandType;
	private int priority;

	public Command(String label, int commandType, int priority)
	{
		this.label = label;
		this.commandType = commandType;
		this.priority = priority;
	}

	public boolean isBack()
	{
		return commandType == BACK;
	}
}
