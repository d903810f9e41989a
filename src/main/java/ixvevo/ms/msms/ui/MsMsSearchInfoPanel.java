package ixvevo.ms.msms.ui;

import java.text.DateFormat;

import javax.swing.JTextField;

import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ui.panels.MScanPanel;

/**
 * Search information of a result file header: file, format, search title, user and e-mail,
 * date, type of search and program; title, user and e-mail can be edited.
 */
public class MsMsSearchInfoPanel extends MScanPanel
{
	private static final long serialVersionUID = 1L;
	private static final int WIDTH = 600, LABEL_WIDTH = 120;

	private final JTextField mFileField, mFormatField, mTitleField, mUserField, mMailField, mDateField, mTypeField, mAppField, mDataFileField;

	public MsMsSearchInfoPanel()
	{
		this(true);
	}

	/** @param editable true to edit title, user and e-mail */
	public MsMsSearchInfoPanel(boolean editable)
	{
		super(WIDTH);
		mFileField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "File:", false);
		mFormatField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "Format:", false);
		mDataFileField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "MS data file:", false);
		mTitleField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "Search title:", editable);
		mUserField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "User:", editable);
		mMailField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "E-mail:", editable);
		mDateField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "Date:", false);
		mTypeField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "Type of search:", false);
		mAppField = InfoRows.field(this, WIDTH, LABEL_WIDTH, "Program:", false);
	}

	public void setSearchInfo(MsMsFileHeader header)
	{
		InfoRows.show(mFileField, header.getFileName());
		InfoRows.show(mFormatField, header.getFileFormatName());
		InfoRows.show(mDataFileField, header.getMsDataFile());
		InfoRows.show(mTitleField, header.getSearchTitle());
		InfoRows.show(mUserField, header.getUser());
		InfoRows.show(mMailField, header.getUserMail());
		InfoRows.show(mDateField, header.getTimeStamp() != null ? DateFormat.getDateTimeInstance().format(header.getTimeStamp()) : null);
		InfoRows.show(mTypeField, header.getTypeOfSearch());
		InfoRows.show(mAppField, header.getAppString());
	}

	/** Writes the edited title, user and e-mail into header. */
	public void getSearchInfo(MsMsFileHeader header)
	{
		header.setSearchTitle(mTitleField.getText().trim());
		header.setUser(mUserField.getText().trim());
		header.setUserMail(mMailField.getText().trim());
	}
}
