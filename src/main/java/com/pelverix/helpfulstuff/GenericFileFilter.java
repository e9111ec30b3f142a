package com.pelverix.helpfulstuff;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/*
 * Generic file filter for a JFileChooser, accepts files matching
 * a regex pattern
 */
public class GenericFileFilter extends FileFilter {

  private String description;
  private String filePattern;

  //description: text to put in the Description box
  //filePattern: regex describing the file names to accept,
  //it has to match the whole filename
  //For example, to match filenames ending in .jpg or .jpeg,
  //use the pattern [^\.]*\.jpe?g$
  public GenericFileFilter(String description, String filePattern) {
    // The pattern goes to String.matches, so it must cover the whole file name. Directories are
    // tested the same way, so a directory whose name fails the pattern is rejected too.
    this.description = description;
    this.filePattern = filePattern;
  }

  public boolean accept(File f) {
    return f.getName().matches(filePattern);
  }

  public String getDescription() {
    return description;
  }

}
