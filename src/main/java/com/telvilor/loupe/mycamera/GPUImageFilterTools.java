/*
 * Catalogue of GPUImage camera filters and their strength controls. FilterType names each choice,
 * createFilterForType builds a fresh filter for a type, and FilterAdjuster wraps one built filter
 * and turns a 0..100 bar value into that filter's parameter. FilterList holds what a picker shows,
 * keeping name, icon id and type at the same index. FilterAdjuster must be built from the very
 * filter instance being rendered, because adjust changes that object in place; its mapping is
 * fixed once, in the constructor, from the filter's runtime class.
 */
package com.telvilor.loupe.mycamera;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * The camera filters offered in MirrorPopWindow, how to build each one, and how the strength bar
 * (0..100) maps onto its parameter.
 */
public class GPUImageFilterTools {

    /**
     * Three parallel lists: names, icons and types at the same index belong together.
     */
    public static class FilterList {
        /**
         * Each addFilter appends to all three lists, so they stay the same length; changing one
         * list directly would break the index pairing.
         */
        public List<String> names = new ArrayList<String>();
        public List<Integer> imgId = new ArrayList<Integer>();
        public List<FilterType> filters = new ArrayList<FilterType>();

        /**
         * Duplicate names or types are kept as given; nothing checks them.
         */
        public void addFilter(String name, int imgId, FilterType filter) {
            names.add(name);
            this.imgId.add(imgId);
            filters.add(filter);
        }
    }

    public enum FilterType {
        NORMAL, SOBEL_EDGE_DETECTION, CROSSHATCH, SKETCH, TOON, HALFTONE, BULGE_DISTORTION,
        GLASS_SPHERE, SPHERE_REFRACTION, SWIRL, FALSE_COLOR, INVERT, LAPLACIAN,
        NON_MAXIMUM_SUPPRESSION, FILTER_GROUP, PIXELATION, COLOR_BALANCE, CONTRAST, HUE,
        BRIGHTNESS, SEPIA, GRAYSCALE, EMBOSS, POSTERIZE, SATURATION, WHITE_BALANCE, VIGNETTE,
        CGA_COLORSPACE, HAZE
    }

    /** A new filter of the given type, with its default settings. */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        // Each call returns a new instance, so two callers never share filter state; a null type
        // throws NullPointerException at this switch.
        switch (type) {
        case SOBEL_EDGE_DETECTION: return new GPUImageSobelEdgeDetectionFilter();
        case CROSSHATCH: return new GPUImageCrosshatchFilter();
        case SKETCH: return new GPUImageSketchFilter();
        case TOON: return new GPUImageToonFilter();
        case HALFTONE: return new GPUImageHalftoneFilter();
        case BULGE_DISTORTION: return new GPUImageBulgeDistortionFilter();
        case GLASS_SPHERE: return new GPUImageGlassSphereFilter();
        case SPHERE_REFRACTION: return new GPUImageSphereRefractionFilter();
        case SWIRL: return new GPUImageSwirlFilter();
        case FALSE_COLOR: return new GPUImageFalseColorFilter();
        case INVERT: return new GPUImageColorInvertFilter();
        case LAPLACIAN: return new GPUImageLaplacianFilter();
        case NON_MAXIMUM_SUPPRESSION: return new GPUImageNonMaximumSuppressionFilter();
        case FILTER_GROUP:
            // An old-photo look: grey, stronger contrast, darkened edges.
            List<GPUImageFilter> group = new ArrayList<GPUImageFilter>();
            group.add(new GPUImageGrayscaleFilter());
            group.add(new GPUImageContrastFilter());
            group.add(new GPUImageVignetteFilter());
            // The grouped filters keep their default settings, and FilterAdjuster receives the
            // group object, which matches none of its instanceof checks, so this look gets no
            // strength bar.
            return new GPUImageFilterGroup(group);
        case PIXELATION: return new GPUImagePixelationFilter();
        case COLOR_BALANCE: return new GPUImageColorBalanceFilter();
        case CONTRAST: return new GPUImageContrastFilter();
        case HUE: return new GPUImageHueFilter();
        case BRIGHTNESS: return new GPUImageBrightnessFilter();
        case SEPIA: return new GPUImageSepiaToneFilter();
        case GRAYSCALE: return new GPUImageGrayscaleFilter();
        case EMBOSS: return new GPUImageEmbossFilter();
        case POSTERIZE: return new GPUImagePosterizeFilter();
        case SATURATION: return new GPUImageSaturationFilter();
        case WHITE_BALANCE: return new GPUImageWhiteBalanceFilter();
        case VIGNETTE: return new GPUImageVignetteFilter();
        case CGA_COLORSPACE: return new GPUImageCGAColorspaceFilter();
        case HAZE: return new GPUImageHazeFilter();
        // NORMAL has no case above and lands here, getting the base filter, which draws the
        // picture unchanged.
        default: return new GPUImageFilter();
        }
    }

    /**
     * Maps the strength bar onto the filter's parameter. Filters without one get no adjuster, and
     * adjust does nothing for them.
     */
    public static class FilterAdjuster {
        /**
         * Stays null when the filter has no mapping; set at most once, in the constructor.
         */
        private Adjuster adjuster;

        public FilterAdjuster(final GPUImageFilter filter) {
            // Branches are tried in order and the first match wins; each anonymous adjuster
            // captures the final filter parameter and casts it to the class just tested, so the
            // cast inside adjust matches that check.
            if (filter instanceof GPUImage3x3TextureSamplingFilter) {
                // Sobel, Laplacian, non-maximum suppression and toon.
                adjuster = new Adjuster() {
                    // Line size 0..5: 0 gives 0, 50 gives 2.5, 100 gives 5.
                    @Override
                    public void adjust(int p) {
                        ((GPUImage3x3TextureSamplingFilter) filter).setLineSize(range(p, 0f, 5f));
                    }
                };
            } else if (filter instanceof GPUImageEmbossFilter) {
                // Intensity 0..4, so the bar's midpoint gives 2.
                adjuster = new Adjuster() {
                    @Override
                    public void adjust(int p) {
                        ((GPUImageEmbossFilter) filter).setIntensity(range(p, 0f, 4f));
                    }
                };
            } else if (filter instanceof GPUImageCrosshatchFilter) {
                // Spacing 0.01..0.06: 20 gives 0.05 * 0.2 + 0.01 = 0.02.
                adjuster = new Adjuster() {
                    @Override
                    public void adjust(int p) {
                        ((GPUImageCrosshatchFilter) filter).setCrossHatchSpacing(range(p, 0.01f, 0.06f));
                    }
                };
            } else if (filter instanceof GPUImageHalftoneFilter) {
                // 0 gives 0.001 and 100 gives 0.001 + 0.019 = 0.02.
                adjuster = new Adjuster() {
                    @Override
                    public void adjust(int p) {
                        ((GPUImageHalftoneFilter) filter).setFractionalWidthOfAPixel(range(p, 0.001f, 0.02f));
                    }
                };
            } else if (filter instanceof GPUImageBulgeDistortionFilter) {
                // Scale 0..1 is just the percentage over 100, e.g. 35 gives 0.35.
                adjuster = new Adjuster() {
                    @Override
                    public void adjust(int p) {
                        ((GPUImageBulgeDistortionFilter) filter).setScale(range(p, 0f, 1f));
                    }
                };
            } else if (filter instanceof GPUImageGlassSphereFilter) {
                // Radius 0..1, e.g. 80 gives 0.8.
                adjuster = new Adjuster() {
                    @Override
                    public void adjust(int p) {
                        ((GPUImageGlassSphereFilter) filter).setRadius(range(p, 0f, 1f));
                    }
                };
            } else if (filter instanceof GPUImageSphereRefractionFilter) {
                // Same 0..1 radius mapping as the glass sphere branch.
                adjuster = new Adjuster() {
                    @Override
                    public void adjust(int p) {
                        ((GPUImageSphereRefractionFilter) filter).setRadius(range(p, 0f, 1f));
                    }
                };
            } else if (filter instanceof GPUImageSwirlFilter) {
                // Angle 0..2: 50 gives 1.0.
                adjuster = new Adjuster() {
                    @Override
                    public void adjust(int p) {
                        ((GPUImageSwirlFilter) filter).setAngle(range(p, 0f, 2f));
                    }
                };
            } else if (filter instanceof GPUImageHazeFilter) {
                // The range crosses zero: 0 gives -0.3, 50 gives 0 and 100 gives 0.3.
                adjuster = new Adjuster() {
                    @Override
                    public void adjust(int p) {
                        ((GPUImageHazeFilter) filter).setDistance(range(p, -0.3f, 0.3f));
                    }
                };
            } else if (filter instanceof GPUImagePixelationFilter) {
                // 1..100: at 0 the pixel size is 1, not 0, and 50 gives 99 * 0.5 + 1 = 50.5.
                adjuster = new Adjuster() {
                    @Override
                    public void adjust(int p) {
                        ((GPUImagePixelationFilter) filter).setPixel(range(p, 1f, 100f));
                    }
                };
            } else if (filter instanceof GPUImageColorBalanceFilter) {
                // From cool (blue) midtones at 0 to warm (red) at 100, neutral at 50.
                adjuster = new Adjuster() {
                    @Override
                    public void adjust(int p) {
                        // At 25, v = 2 * 0.25 - 1 = -0.5, so the midtones become {-0.5, 0, 0.5}:
                        // red lowered, blue raised, green untouched.
                        float v = range(p, -1f, 1f);
                        ((GPUImageColorBalanceFilter) filter).setMidtones(new float[]{v, 0f, -v});
                    }
                };
            } else if (filter instanceof GPUImageContrastFilter) {
                // Contrast 0..2: 50 gives 1.0.
                adjuster = new Adjuster() {
                    @Override
                    public void adjust(int p) {
                        ((GPUImageContrastFilter) filter).setContrast(range(p, 0f, 2f));
                    }
                };
            } else if (filter instanceof GPUImageHueFilter) {
                // Hue 0..360: 25 gives 90.
                adjuster = new Adjuster() {
                    @Override
                    public void adjust(int p) {
                        ((GPUImageHueFilter) filter).setHue(range(p, 0f, 360f));
                    }
                };
            } else if (filter instanceof GPUImageBrightnessFilter) {
                // Brightness -1..1, with 0 at the bar's midpoint.
                adjuster = new Adjuster() {
                    @Override
                    public void adjust(int p) {
                        ((GPUImageBrightnessFilter) filter).setBrightness(range(p, -1f, 1f));
                    }
                };
            } else if (filter instanceof GPUImageSepiaToneFilter) {
                // Intensity 0..2: 50 gives 1.0.
                adjuster = new Adjuster() {
                    @Override
                    public void adjust(int p) {
                        ((GPUImageSepiaToneFilter) filter).setIntensity(range(p, 0f, 2f));
                    }
                };
            } else if (filter instanceof GPUImagePosterizeFilter) {
                // The float is truncated: 0 gives 1, 50 gives 49 * 0.5 + 1 = 25.5, cast to 25, and
                // only 100 reaches 50.
                adjuster = new Adjuster() {
                    @Override
                    public void adjust(int p) {
                        ((GPUImagePosterizeFilter) filter).setColorLevels((int) range(p, 1f, 50f));
                    }
                };
            } else if (filter instanceof GPUImageSaturationFilter) {
                // Saturation 0..2: 0 takes all colour out and 50 gives 1.0.
                adjuster = new Adjuster() {
                    @Override
                    public void adjust(int p) {
                        ((GPUImageSaturationFilter) filter).setSaturation(range(p, 0f, 2f));
                    }
                };
            } else if (filter instanceof GPUImageWhiteBalanceFilter) {
                // Temperature 2000..8000: 50 gives 2000 + 6000 * 0.5 = 5000.
                adjuster = new Adjuster() {
                    @Override
                    public void adjust(int p) {
                        ((GPUImageWhiteBalanceFilter) filter).setTemperature(range(p, 2000f, 8000f));
                    }
                };
            } else if (filter instanceof GPUImageVignetteFilter) {
                // Only the start of the vignette moves, 0..1; 70 gives 0.7.
                adjuster = new Adjuster() {
                    @Override
                    public void adjust(int p) {
                        ((GPUImageVignetteFilter) filter).setVignetteStart(range(p, 0f, 1f));
                    }
                };
            }
        }

        /**
         * Lets a caller hide the strength bar for filters where adjust would do nothing.
         */
        public boolean canAdjust() {
            return adjuster != null;
        }

        /** percentage is 0..100; it is spread linearly over the filter's range. */
        public void adjust(int percentage) {
            // Without a mapping the call does nothing.
            if (adjuster != null) {
                adjuster.adjust(percentage);
            }
        }

        /** 0 gives start, 100 gives end. */
        private static float range(int percentage, float start, float end) {
            // range(25, -1, 1) = 2 * 25 / 100 - 1 = -0.5. Values outside 0..100 are not clamped
            // and go past the range, e.g. 120 on 0..2 gives 2.4.
            return (end - start) * percentage / 100.0f + start;
        }

        /**
         * One method, so each branch can supply its own mapping together with the filter it
         * captured.
         */
        private interface Adjuster {
            void adjust(int percentage);
        }
    }
}
