/*
 * Pairs a subject id with its display name, using plain accessors and no checks.
 */
package com.selrebex.model;

/**
 * 科目
 */
public class SubjectModel {

	private int subjectId;
	private String subjectName;

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
}
