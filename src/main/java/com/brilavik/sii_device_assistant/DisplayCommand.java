package com.brilavik.sii_device_assistant;

/**
 * Command for controlling the display
 */
public enum DisplayCommand {

	//Display common commands
	COMMAND_DISPLAY_HEAD_IDENTIFIER(new byte[]{}),
	COMMAND_DISPLAY_ID_MODEL_ID(new byte[]{}),
	COMMAND_DISPLAY_ID_TYPE_ID(new byte[]{}),
	COMMAND_DISPLAY_ID_MODEL_NAME(new byte[]{}),
	COMMAND_DISPLAY_ID_FW_VER_MAIN(new byte[]{}),
	COMMAND_DISPLAY_REMAINING_CAPACITY_RESPONSE(new byte[]{}),
	COMMAND_DISPLAY_USER_AREA_ARRANGEMENT(new byte[]{}),
	COMMAND_DISPLAY_EXECUYION_RESPONSE(new byte[]{}),
	COMMAND_DISPLAY_ALL_FUNCTION_SETTINGS_CHANGE(new byte[]{}),
	COMMAND_DISPLAY_PART_FUNCTION_SETTINGS_CHANGE(new byte[]{}),
	COMMAND_DISPLAY_LOAD_FUNCTION_SETTING(new byte[]{}),
	COMMAND_DISPLAY_LOAD_FACTORY_SETTING(new byte[]{}),
	
	//Slide commands
	//Command for moving screen display
	COMMAND_SCREEN_DISPLAY_UPDATE(new byte[]{}),
	//Slide registration command
	COMMAND_SLIDE_REGISTRATION(new byte[]{}),
	//Slide ID acquisition command
	COMMAND_SLIDE_ID_RESPONSE(new byte[]{}),
	//Slide name acquisition command
	COMMAND_SLIDE_NAME_RESPONSE(new byte[]{}),
	//Slide selection command
	COMMAND_SLIDE_SELECTION(new byte[]{}),
	//Slide delete command
	COMMAND_SLIDE_DELETE(new byte[]{}),

	//Slide show command
	//Slide show registration command
	COMMAND_SLIDESHOW_REGISTRATION(new byte[]{}),
	//Slide show playback command
	COMMAND_SLIDESHOW_PLAYBACK(new byte[]{}),
	//Slide show reports
	COMMAND_SLIDESHOW_RESPONSE(new byte[]{});

	private final byte[] mCommand;

	DisplayCommand(byte[] command){
		mCommand = command;
	}

	/**
	 * Returns a command to control the display
	 * @return command
	 */
	public byte[] getDisplayCommand(){
		return mCommand;
	}
}
