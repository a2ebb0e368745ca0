package com.brilavik.sii_device_assistant;

/**
 * Command for controlling the display
 */
public enum DisplayCommand {

	//Display common commands
	COMMAND_DISPLAY_HEAD_IDENTIFIER(new byte[]{0x1F, 0x4C, 0x44, 0x31}),
	COMMAND_DISPLAY_ID_MODEL_ID(new byte[]{0x49, 0x44, 0x54, 0x01}),
	COMMAND_DISPLAY_ID_TYPE_ID(new byte[]{0x49, 0x44, 0x54, 0x02}),
	COMMAND_DISPLAY_ID_MODEL_NAME(new byte[]{0x49, 0x44, 0x54, 0x43}),
	COMMAND_DISPLAY_ID_FW_VER_MAIN(new byte[]{}),
	COMMAND_DISPLAY_REMAINING_CAPACITY_RESPONSE(new byte[]{0x55, 0x41, 0x43, 0x00}),
	COMMAND_DISPLAY_USER_AREA_ARRANGEMENT(new byte[]{0x55, 0x41, 0x41, 0x00}),
	COMMAND_DISPLAY_EXECUYION_RESPONSE(new byte[]{0x45, 0x58, 0x52}),
	COMMAND_DISPLAY_ALL_FUNCTION_SETTINGS_CHANGE(new byte[]{}),
	COMMAND_DISPLAY_PART_FUNCTION_SETTINGS_CHANGE(new byte[]{}),
	COMMAND_DISPLAY_LOAD_FUNCTION_SETTING(new byte[]{}),
	COMMAND_DISPLAY_LOAD_FACTORY_SETTING(new byte[]{}),
	
	//Slide commands
	//Command for moving screen display
	COMMAND_SCREEN_DISPLAY_UPDATE(new byte[]{0x44, 0x50, 0x55, 0x00}),
	//Slide registration command
	COMMAND_SLIDE_REGISTRATION(new byte[]{0x53, 0x4C, 0x44}),
	//Slide ID acquisition command
	COMMAND_SLIDE_ID_RESPONSE(new byte[]{0x53, 0x4C, 0x49}),
	//Slide name acquisition command
	COMMAND_SLIDE_NAME_RESPONSE(new byte[]{0x53, 0x4C, 0x4E}),
	//Slide selection command
	COMMAND_SLIDE_SELECTION(new byte[]{0x53, 0x4C, 0x52}),
	//Slide delete command
	COMMAND_SLIDE_DELETE(new byte[]{0x53, 0x4C, 0x58}),

	//Slide show command
	//Slide show registration command
	COMMAND_SLIDESHOW_REGISTRATION(new byte[]{0x4D, 0x43, 0x57}),
	//Slide show playback command
	COMMAND_SLIDESHOW_PLAYBACK(new byte[]{0x4D, 0x43, 0x50}),
	//Slide show reports
	COMMAND_SLIDESHOW_RESPONSE(new byte[]{0x4D, 0x43, 0x51});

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
