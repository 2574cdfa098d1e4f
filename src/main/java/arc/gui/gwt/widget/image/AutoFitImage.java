/*
 * Shows a copy of an image scaled to its parent widget's current size according to a Fit mode. The
 * constructor records the source image's natural size. Layout and resize callbacks then call
 * resizeImage, which passes that size and the parent's width and height to the chosen Fit, and the
 * Fit resizes the copy.
 */
package arc.gui.gwt.widget.image;

import arc.gui.gwt.widget.BaseWidget;

public class AutoFitImage extends BaseWidget
{
    public enum Fit
    {
        NONE,
        BOTH,
        BOTH_AND_CENTER,
        WIDTH_FIRST,
        HEIGHT_FIRST,
        BEST;   // width first for portrait images, height first otherwise
        
        /**
         * NONE falls through to the default branch and leaves the image at its current size.
         */
        public void fit(Image i,int fullWidth,int fullHeight,int cw,int ch) {
            switch (this) {
                case BOTH:
                    fitBoth(i,fullWidth,fullHeight,cw,ch,false);
                    break;  
                case BOTH_AND_CENTER:
                    fitBoth(i,fullWidth,fullHeight,cw,ch,true);
                    break;  
                case WIDTH_FIRST:
                    fitWidthFirst(i,fullWidth,fullHeight,cw,ch);
                    break;  
                case HEIGHT_FIRST:
                    fitHeightFirst(i,fullWidth,fullHeight,cw,ch);
                    break;
                case BEST:
                    fitBest(i,fullWidth,fullHeight,cw,ch);
                    break;
                default:
                    break;
            }
        }
    
        private void fitBoth(Image i,int fullWidth,int fullHeight,int cw,int ch,boolean center) {
            // leaves the image unchanged
        }
    
        /**
         * Scales to the container width keeping the aspect ratio, then grows to the container
         * height if that left a gap, so the result covers the container and may overflow it; e.g.
         * full 400x200 in a 100x80 container first gives 100x50, then 160x80.
         */
        private void fitWidthFirst(Image i,int fullWidth,int fullHeight,int cw,int ch) {
            int w=cw;
            int h=(int)(((double)fullHeight)/((double)fullWidth)*((double)w));
            if (h<ch) {
                h=ch;
                w=(int)(((double)fullWidth)/((double)fullHeight)*((double)h));
            }
            i.resizeTo(w,h);
        }
    
        /**
         * Mirror of fitWidthFirst starting from the container height; e.g. full 200x400 in a
         * 100x80 container gives 40x80, which is then widened to 100x200 so the width is covered.
         */
        private void fitHeightFirst(Image i,int fullWidth,int fullHeight,int cw,int ch) {
            // i.e., base it on the ratio of width/height = w/h
            // h=w/(width/height)
            int h=ch;
            int w=(int)(((double)fullWidth)/((double)fullHeight)*((double)h));
            if (w<cw) {
                w=cw;
                h=(int)(((double)fullHeight)/((double)fullWidth)*((double)w));
            }
            i.resizeTo(w,h);
        }
    
        /**
         * Portrait images (narrower than tall) use fitWidthFirst; square and landscape images use
         * fitHeightFirst.
         */
        private void fitBest(Image i,int fullWidth,int fullHeight,int cw,int ch) {
            if (fullWidth<fullHeight) {
                fitWidthFirst(i,fullWidth,fullHeight,cw,ch);
            } else {
                fitHeightFirst(i,fullWidth,fullHeight,cw,ch);
            }
        }
    }

    private Image _i;
    /**
     * Natural size of the source image, read once at construction; -1 in either dimension stops
     * resizeImage from fitting.
     */
    private int _fullWidth,_fullHeight;
    private Fit _fit;

    public AutoFitImage(Image i,Fit fit)
    {
        // Works on a copy so the fits resize the copy rather than the caller's image.
        _i=i.copyOf();
        _fullWidth=i.width();
        _fullHeight=i.height();
        
        _fit=fit;
        
        initWidget(_i);
    }

    protected boolean doLayout()
    {
        // Refits only when the base layout reports that it ran, and passes that result on.
        if (super.doLayout()) {
            resizeImage();
            return(true);
        }
        return(false);         
    }
    
    protected void resized() 
    {
        super.resized();
        // Refits on resize only when readyToResize reports true.
        if (readyToResize()) {
            resizeImage();
        }
    }
    
    private void resizeImage()
    {
        if ((_fullWidth==-1) || (_fullHeight==-1)) { return; }
        BaseWidget pw=parent();
        // Without a parent there is no container size to fit into, so the image is left alone.
        if (pw==null) { return; }
        
        _fit.fit(_i,_fullWidth,_fullHeight,pw.width(),pw.height());
    }
}
