/*
 * Runs one image conversion from command-line arguments. The last two arguments name the input and
 * output files, and any earlier arguments are option flags. The flags configure a new Generator,
 * which turns the image read by ImageIO into a Blueprint. Imageticator then renders that Blueprint
 * into an image, which is written as PNG. A failed validation and any thrown exception both end in
 * the printed usage text, and an exception also prints its message.
 */
package com.pelverix.spritecraft.frontend;

import com.pelverix.spritecraft.Blueprint;
import com.pelverix.spritecraft.Generator;
import com.pelverix.spritecraft.ticators.Imageticator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class CommandLineGuy {
    public static void runSpritecraftCommandLine(String[] args) {
        // Any exception lands in the catch below, such as a NumberFormatException from a flag like
        // -h with no digits, or a failure to read the image.
        try {
            File inputFile = getInputFile(args);
            File outputFile = getOutputFile(args);
            Generator gen = getGenerator(args);
            boolean allowOverwrite = getAllowOverwrite(args);

            // Nothing is read or written unless the input file exists and the output file is
            // either absent or -o was given.
            if (isValid(inputFile, outputFile, gen, allowOverwrite)) {
                System.out.println("Generating image...");
                Blueprint blueprint = gen.run(ImageIO.read(inputFile));
                BufferedImage image = Imageticator.imageticate(blueprint);
                ImageIO.write(image, "png", outputFile);
                System.out.println("Finished!");
            } else {
                displayUsageInfo();
            }
        } catch (Exception e) {
            displayUsageInfo();
            System.out.println("Error: " + e.getMessage());
        }
    }

    /**
     * The input path is the second-to-last argument, so with fewer than two arguments it is null
     * and isValid rejects the run.
     */
    private static File getInputFile(String[] args) {
        if (args.length > 1) {
            return getFileFromCommandLineInput(args[args.length - 2]);
        } else {
            return null;
        }
    }

    private static File getOutputFile(String[] args) {
        if (args.length > 0) {
            return getFileFromCommandLineInput(args[args.length - 1]);
        } else {
            return null;
        }
    }

    private static File getFileFromCommandLineInput(String input) {
        // Quotes are stripped only when present at both ends, so "a.png" in quotes becomes a.png
        // while a value with only a leading quote is kept as is.
        if (input.startsWith("\"") && input.endsWith("\"")) {
            input = input.substring(1, input.length() - 1);
        }

        return new File(input);
    }

    private static Generator getGenerator(String[] args) throws IOException {
        Generator gen = new Generator();

        gen.setDither(getDither(args));
        gen.setMaxHeight(getMaxHeight(args, gen));
        gen.setMaxWidth(getMaxWidth(args, gen));
        gen.setSideView(getSideView(args));

        return gen;
    }

    private static Generator.DitherOption getDither(String[] args) {
        // The loop stops two short of the end so the two file paths are never read as flags, and
        // the first -d flag found wins. Only 1 and 2 are special: -d1 gives On, -d2 gives Off, and
        // both -d0 and -d7 give Auto.
        for (int i = 0; i < args.length - 2; i++) {
            if (args[i].startsWith("-d")) {
                int value = Integer.parseInt(args[i].substring(2));

                if (value == 1) {
                    return Generator.DitherOption.On;
                } else if (value == 2) {
                    return Generator.DitherOption.Off;
                } else {
                    return Generator.DitherOption.Auto;
                }
            }
        }

        return Generator.DitherOption.Auto;
    }

    /**
     * Without a -h flag the generator's own current max height is kept, while -h1000 yields 1000;
     * getMaxWidth follows the same pattern with -w.
     */
    private static int getMaxHeight(String[] args, Generator gen) {
        for (int i = 0; i < args.length - 2; i++) {
            if (args[i].startsWith("-h")) {
                return Integer.parseInt(args[i].substring(2));
            }
        }

        return gen.getMaxHeight();
    }

    private static int getMaxWidth(String[] args, Generator gen) {
        for (int i = 0; i < args.length - 2; i++) {
            if (args[i].startsWith("-w")) {
                return Integer.parseInt(args[i].substring(2));
            }
        }

        return gen.getMaxWidth();
    }

    /**
     * Unlike the numeric flags, -s and -o must match exactly, so an argument like -sx is ignored.
     */
    private static boolean getSideView(String[] args) {
        for (int i = 0; i < args.length - 2; i++) {
            if (args[i].equals("-s")) {
                return true;
            }
        }

        return false;
    }

    private static boolean getAllowOverwrite(String[] args) {
        for (int i = 0; i < args.length - 2; i++) {
            if (args[i].equals("-o")) {
                return true;
            }
        }

        return false;
    }

    private static boolean isValid(File inputFile, File outputFile, Generator gen, boolean allowOverwrite) {
        if (inputFile == null || !inputFile.exists()) {
            return false;
        } else if (outputFile == null) {
            return false;
        } else {
            // An existing output file is rejected unless -o was given, which keeps a run from
            // replacing a file by accident.
            if (outputFile.exists() && !allowOverwrite) {
                return false;
            } else {
                return true;
            }
        }
    }

    private static void displayUsageInfo() {
        String jarName = "SpritecraftFull.jar";

        System.out.println();
        System.out.println();
        System.out.println("Usage:");
        System.out.println(" java -jar -Xmx1024m " + jarName + " [-o] [-d] [-h] [-w] [-s] \"pathToInputFile\" \"pathToOutputFile\" ");
        System.out.println();
        System.out.println("  -o: Automatically overwrite the output file.");
        System.out.println("  -d: Use to set dither to Auto (-d0), On (-d1), or Off (-d2).");
        System.out.println("  -h: Use to set the max height. Ex: -h1000 means max height of 1000 pixels.");
        System.out.println("  -w: Use to set the max width. Ex: -w1000 means max width of 1000 pixels.");
        System.out.println("  -s: Use side view instead of top view.");
    }
}
