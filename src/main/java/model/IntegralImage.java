package model;

/**
 * One picture of the points image list (IntegralImageAdapter); status 0 shows the sliding light.
 */
public class IntegralImage {
    public String image;
    public int status;
}
