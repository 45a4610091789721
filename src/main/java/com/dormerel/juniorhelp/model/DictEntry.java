/*
 * A plain mutable holder: the fields are private and set only through the setters, so a field the
 * reader never sets stays null or 0.
 */
package com.dormerel.juniorhelp.model;

/**
 * A word of the dictionary in junior_dict.db (table word), as common.WordDatabase reads it.
 */
public class DictEntry {
	private String word;
	private String chinese;
	private String useMethod;
	private String example;
	/**
	 * No range is checked here, so any int the reader passes is kept.
	 */
	private int termIndex;
	/**
	 * No range is checked here, so any int the reader passes is kept.
	 */
	private int version;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getChinese() {
		return chinese;
	}

	public void setChinese(String chinese) {
		this.chinese = chinese;
	}

	public String getUseMethod() {
		return useMethod;
	}

	public void setUseMethod(String useMethod) {
		this.useMethod = useMethod;
	}

	public String getExample() {
		return example;
	}

	public void setExample(String example) {
		this.example = example;
	}

	public int getTermIndex() {
		return termIndex;
	}

	public void setTermIndex(int termIndex) {
		this.termIndex = termIndex;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
