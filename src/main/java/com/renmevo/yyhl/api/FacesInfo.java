/*
 * Ordered, growable list of faces, each a name with an image file. getFacesList returns the live
 * list, so changes made through it alter this object.
 */
package com.renmevo.yyhl.api;

import java.util.ArrayList;

/**
 * 表情库
 */
public class FacesInfo {

	/** 表情: 名称和图片文件 */
	public static class Face {
		public String name;
		public String file;

		public Face(String name, String file) {
			this.name = name;
			this.file = file;
		}
	}

	private ArrayList<Face> facesList = new ArrayList<Face>();

	public ArrayList<Face> getFacesList() {
		return facesList;
	}

	public void addFace(String name, String file) {
		facesList.add(new Face(name, file));
	}

	public void ClearFacesList() {
		facesList.clear();
	}
}
