/*
 * Renders an OpenGL ES 1.x page curl in which the page wraps onto a cylinder around a fold set by
 * a drag point and a fixed corner. Drags from setDragPoints or moveTo, and scroller steps from
 * computeScroll, reach buildCurl. It builds vertices in the temp arrays (through buildMesh or its
 * own diagonal code), reorders and colours them into the src arrays, then publishes them with
 * seven range boundaries under this object's monitor. drawGl uploads pending bitmaps, converts the
 * published arrays to fixed-point buffers under the same monitor and draws each range. Bounds must
 * be set through setRegion or setRegionBitmap before any curl is built.
 */
package com.torbedor.iReader.read.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLUtils;
import android.util.FloatMath;
import android.widget.Scroller;

import com.torbedor.iReader.JNI.icu;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The monitor of this object guards the published colors, texCoords, positions, meshIndices,
 * savedRadius and the drawShadow and meshDirty flags. moveTo holds it for a whole rebuild. A build
 * reached from setDragPoints holds it only for the final copy, because the temp and src arrays are
 * scratch space filled before publishing.
 */
public final class CurlRenderer extends AbstractPageAnimator {
    /**
     * Published range boundaries into the vertex arrays, with indices 0 to 6 in use. 0..[0] is the
     * flat page fan, [0]..[1] the curled front strip, [1]..[2] the back strip, [2]..[3] the back
     * fan, [4]..[5] the untextured shadow fan beneath the curl and [5]..[6] the edge-shadow strip.
     * drawGl treats [0]==[1] as no curl and draws the flat page only.
     */
    private int[] meshIndices = new int[11];
    /**
     * GL texture names bound by drawGl; initGl fixes them at 3 for the page, 2 for the front
     * bitmap and 1 for the back bitmap.
     */
    private int pageTexture;
    private int texFront;
    private int texBack;
    /**
     * Each bitmap is paired with an upload flag. Setters raise the flag, and drawGl uploads the
     * bitmap to its texture on the next frame and then clears it.
     */
    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    private boolean needUploadFront;
    private boolean needUploadBack;
    private Bitmap pageBitmap;
    private boolean needUploadPage;
    /**
     * scrollerX drives touchX, and touchY as well in horizontal mode; scrollerY drives touchY only
     * when horizontal is false. startAnimation creates both.
     */
    private Scroller scrollerX;
    private Scroller scrollerY;
    private OnFlipListener listener;
    /**
     * Page region in image coordinates. Its left, right, top and bottom become sx, ex, sy and ey
     * in the mesh builders, and buildMesh derives the cylinder radius from its width.
     */
    private RectF bounds;
    /**
     * Page size in pixels versus bitmap texture size. Every texture coordinate is a pixel position
     * divided by the texture size, so a page smaller than its texture samples only the top-left
     * part of it.
     */
    private float pageWidth;
    private float pageHeight;
    private float textureWidth;
    private float textureHeight;
    /**
     * Set true by buildCurl once a curled mesh is published; drawGl draws the shadow, curl and
     * back ranges only while it holds.
     */
    private boolean drawShadow;
    /**
     * touchX/touchY is the current drag point and pageRight/pageBottom the fixed corner it folds
     * toward. buildCurl stores all four on each rebuild, and moveTo reuses the stored corner.
     */
    private float touchX;
    private float pageRight;
    private float touchY;
    private float pageBottom;
    /**
     * Its sign picks the vertex order in buildCurl. buildMesh sets it to the curl side, ±1; the
     * diagonal path sets it to the slope dy/dx, used there to slide points along the fold line.
     */
    private float direction;
    private boolean horizontal;
    /**
     * Y of the first drag point, recorded by setDragPoints. buildCurl compares it with two values
     * from icu.getRenderPos when choosing between the diagonal mesh and buildMesh.
     */
    private float cornerY;
    private float maxAngle = (float) Math.PI; /*最大允许的翘角*/
    /**
     * Sine and cosine of the fold angle. buildMesh sets them to 0 and 1, so the rotations in
     * curvePoint and flatPoint reduce to shifts along x.
     */
    private float sinAngle;
    private float cosAngle;
    /**
     * Cylinder radius of the current build. arcLength is half its circumference, the length of
     * page that wraps from the flat part up to the cylinder's top.
     */
    private float radius;
    private float arcLength; // 翻起页面长度

    /**
     * Lookup tables filled once in the constructor. curvePoint(int) reads all 20 entries across
     * its two ten-step loops, and flatPoint(int) reads entries 0 to 9.
     */
    private final float[] sinTable = new float[20]; // 正弦表
    private final float[] cosTable = new float[20]; // 余弦表

    /**
     * True from startAnimation until setBitmaps. While it is set, moveTo stops clamping y to the
     * page, and buildCurl skips its correction for a fold that leaves the region on the left.
     */
    private boolean autoFlip;

    /**
     * Radius published with the mesh; drawGl skips the curl strips when it is not above 1.
     * meshDirty marks a publish that drawGl has not yet read.
     */
    private float savedRadius;
    private boolean meshDirty;

    /**
     * Build-order scratch: the mesh builders write each vertex's texture coordinate and 3D
     * position here, up to 110 rows.
     */
    private float[][] tempTexCoords = new float[110][2];
    private float[][] tempPositions = new float[110][3];

    /**
     * Draw-order scratch filled by setVertex. The texture and position rows are shared references
     * to temp rows, while colours are copied because callers reuse one colour array.
     */
    private float[][] srcTexCoords = new float[110][2];
    private float[][] srcPositions = new float[110][3];
    private float[][] srcColors = new float[110][4];

    /**
     * Published draw-order data, written only under the monitor by buildCurl and setRegionBitmap
     * and read by drawGl.
     */
    private float[][] texCoords = new float[110][2];
    private float[][] positions = new float[110][3];
    private float[][] colors = new float[110][4];

    /**
     * Direct buffers handed to GL as GL_FIXED arrays for up to 110 vertices, holding 2, 3 and 4
     * ints per vertex.
     */
    private IntBuffer texCoordBuffer;
    private IntBuffer vertexBuffer;
    private IntBuffer colorBuffer;

    /**
     * Background quad of four vertices with three ints each, plus four texture pairs; drawGl
     * rewrites both every frame.
     */
    private IntBuffer backVertexBuffer;
    private IntBuffer backTexCoordBuffer;

    public CurlRenderer() {
        // Sizes are in bytes: vertex count × components × 4 bytes per int. Native byte order is
        // needed because GL reads this memory directly.
        ByteBuffer buf = ByteBuffer.allocateDirect(110 * 2 * 4);
        buf.order(ByteOrder.nativeOrder());
        texCoordBuffer = buf.asIntBuffer();

        buf = ByteBuffer.allocateDirect(110 * 3 * 4);
        buf.order(ByteOrder.nativeOrder());
        vertexBuffer = buf.asIntBuffer();

        buf = ByteBuffer.allocateDirect(110 * 4 * 4);
        buf.order(ByteOrder.nativeOrder());
        colorBuffer = buf.asIntBuffer();

        buf = ByteBuffer.allocateDirect(12 * 4);
        buf.order(ByteOrder.nativeOrder());
        backVertexBuffer = buf.asIntBuffer();

        buf = ByteBuffer.allocateDirect(4 * 2 * 4);
        buf.order(ByteOrder.nativeOrder());
        backTexCoordBuffer = buf.asIntBuffer();

        /*计算正余弦值，提高效率*/
        for (int i = 0; i < 20; i++) {
            // Angles run from π/20 up to exactly π. i=9 gives π/2, where sin is 1 and cos is 0,
            // the cylinder's halfway height; i=19 gives π, the top.
            float pi = (i + 1) * (float) Math.PI / 20.0f;

            sinTable[i] = FloatMath.sin(pi); // 正弦值
            cosTable[i] = FloatMath.cos(pi); // 余弦值
        }
    }

    /**
     * Sine of the i-th of ten steps over the given span, starting at phase phi.
     */
    private static float sinOffset(int i, float phi, float offset) {
        // The last step, i=9, lands exactly on phi+offset. buildMesh with r=0.8 calls the
        // second-half form with phi=π/2 and offset 0.3π, so i=9 gives 0.8π.
        return FloatMath.sin((i + 1) * offset / 10.0f + phi);
    }

    /**
     * Cosine of the i-th of ten steps over the given span, starting at phase phi.
     */
    private static float cosOffset(int i, float phi, float offset) {
        // Called with the same arguments as sinOffset, so curvePoint gets the sine and cosine of
        // one and the same angle.
        return FloatMath.cos((i + 1) * offset / 10.0f + phi);
    }

    /**
     * 已知曲线上一点，通过角度旋转得到另一点
     * 坐标系为图片坐标系
     */
    private final void curvePoint(float sinV, float cosV, float x, float y, float cx, float cy, float[] location, int side) {
        // Rotates the point into the fold frame, where iry is its position along the fold line.
        // The position across the fold comes only from the angle: irx = radius·sin and height z =
        // radius·(1−cos), and the result is rotated back around (cx, cy). With sinAngle 0 and
        // cosAngle 1, as in buildMesh, x drops out and the point lands at (cx + side·radius·sinV,
        // y, radius·(1−cosV)). At an angle of π that is (cx, y, 2·radius), straight above the curl
        // start.
        float iry = (cx - x) * sinAngle + (y - cy) * cosAngle;
        float irx = radius * sinV * side;
        location[2] = radius * (1.0f - cosV);
        location[0] = cosAngle * irx - sinAngle * iry + cx;
        float dy = irx * sinAngle;
        location[1] = iry * cosAngle + dy + cy;
    }

    /**
     * 卷后，页面位置和顶点的关系
     * 通过角度旋转得到页面位置 -- 坐标系为图片坐标系
     */
    private final void flatPoint(float x, float y, float cx, float cy, float[] location) {
        // Places a point that has wrapped past the cylinder back flat on top of it, at height
        // 2·radius. irx is its signed distance across the fold, and arcLength of that distance is
        // spent going round. Example with sinAngle 0: cx=100, arcLength=30 and x=50 give irx −50
        // and dist 20, so the point lands at x=120, 20 past the fold on the far side.
        float irx = (x - cx) * cosAngle + (y - cy) * sinAngle;
        float iry = (cx - x) * sinAngle + (y - cy) * cosAngle;
        float dist;
        if (irx > 0) {
            dist = -irx + arcLength;
        } else {
            dist = -irx - arcLength;
        }
        location[2] = 2.0f * radius;
        location[0] = cosAngle * dist - sinAngle * iry + cx;
        location[1] = dist * sinAngle + iry * cosAngle + cy;
    }

    private final void storeVertex(float x, float y, float[] texCoord, float dx, float dy, float dz, float[] location) {
        // Texture coordinates come from the undeformed page position (x, y) and positions from the
        // deformed one, so the bitmap follows the page as it bends. Dividing by the texture size
        // yields 0..1 coordinates.
        texCoord[0] = x / textureWidth;
        texCoord[1] = y / textureHeight;
        location[0] = dx;
        location[1] = dy;
        location[2] = dz;
    }

    /**
     * 构建圆柱卷起效果（水平卷页）
     */
    private void buildMesh(float x, float y, int[] ranges) {
        // Midpoint between the drag point and the fixed corner; the fold sits at its x. my is
        // passed as the rotation centre, which with a zero angle leaves every y unchanged.
        float mx = (pageRight + x) / 2.0f;
        float my = (pageBottom + y) / 2.0f;
        float sx = bounds.left;
        float ex = bounds.right;

        float sy = bounds.top; // 卷边起始
        float ey = bounds.bottom; // 卷边结束

        float[] p = new float[3];
        float dx = pageRight - mx;
        float r = 1.0f;

        // side is +1 when the touch lies left of the corner and −1 otherwise, and it also becomes
        // direction. Because buildCurl clamps x to at least one unit left of pageRight, dx here is
        // positive.
        int side;
        if (dx > 0) {
            side = 1;
        } else {
            side = -1;
        }
        direction = side;
        sinAngle = 0;
        cosAngle = 1;

        // The cylinder's circumference equals the region width, so arcLength is half the width. A
        // 600-wide region gives radius ≈95.5 and arcLength 300.
        radius = (ex - sx) / 6.2831855f;
        arcLength = (float) Math.PI * radius;
        // If the gap from the fold to the corner holds more than a half turn, x becomes the curl
        // start half an arc before the midpoint and the full half turn shows, with r staying 1.
        // Otherwise r is the fraction of the half turn shown. With arcLength 300 and the corner at
        // 600: touch 100 gives mx 350, dx 250, curl start 200 and r 1; touch 500 gives dx 50 and r
        // ≈0.333.
        if (2.0f * dx > arcLength) {
            x = mx - arcLength * 0.5f * side;
        } else {
            r = 2.0f * dx / arcLength;
        }
        if (!(dx > 0)) {
            ex = sx; // 卷笔终止X坐标
        }
        // edgeX is the page side being lifted; pageWidth−edgeX is the opposite side, where the
        // flat part begins.
        float edgeX;
        if (dx > 0) {
            edgeX = pageWidth;
        } else {
            edgeX = 0;
        }
        float ty = pageHeight;
        // 前半段与后半段的步长
        float bz;
        float bx;
        // bx steps the first quarter turn and bz the second. With arcLength 300, r=1 gives 15 and
        // 15. r=0.8 gives 15 and 9, so the second loop covers only 0.3π. r=0.333 gives bx 10 and
        // bz 0, and the second loop is skipped.
        if (r == 1.0f) {
            bx = bz = arcLength / 20.0f * side;
        } else if (r < 1.0f && r > 0.5f) {
            bx = side * (arcLength / 20.0f);
            bz = (r - 0.5f) * arcLength / 10.0f * side;
        } else {
            bx = side * (arcLength * r / 10.0f);
            bz = 0;
        }

        // 页面四角顶点
        storeVertex(pageWidth - edgeX, 0, tempTexCoords[0], pageWidth - edgeX, 0, 0, tempPositions[0]);
        storeVertex(pageWidth - edgeX, ty, tempTexCoords[1], pageWidth - edgeX, ty, 0, tempPositions[1]);
        storeVertex(x, ty, tempTexCoords[2], x, ty, 0, tempPositions[2]);
        storeVertex(x, 0, tempTexCoords[3], x, 0, 0, tempPositions[3]);

        ranges[0] = 4;

        // ++ start drawing backside 背面++
        storeVertex(x, sy, tempTexCoords[4], x, sy, 0, tempPositions[4]);
        storeVertex(x, ey, tempTexCoords[5], x, ey, 0, tempPositions[5]);
        int idx = 6;
        boolean r0Effect = false;
        float px = x;
        for (int i = 0; i < 10; i++) {
            // Once the region edge has been passed, the remaining pairs repeat the previous pair's
            // positions. This keeps exactly 20 vertices per loop so later index arithmetic stays
            // fixed, and the repeated positions form zero-area triangles.
            if (r0Effect) {
                float[] prev = tempPositions[idx - 2];
                storeVertex(px, sy, tempTexCoords[idx], prev[0], prev[1], prev[2], tempPositions[idx]);
                idx++;
                prev = tempPositions[idx - 2];
                storeVertex(px, ey, tempTexCoords[idx], prev[0], prev[1], prev[2], tempPositions[idx]);
                idx++;
            } else {
                px += bx;
                // (px−ex)·dx>0 means the step went past the region edge on the curl side.
                // buildCurlEdge then wraps the edge itself onto the cylinder at its exact arc
                // distance rather than at a step angle.
                if ((px - ex) * dx > 0) {
                    buildCurlEdge(ex, sy, x, my, p);
                    storeVertex(ex, sy, tempTexCoords[idx], p[0], p[1], p[2], tempPositions[idx]);
                    idx++;
                    buildCurlEdge(ex, ey, x, my, p);
                    storeVertex(ex, ey, tempTexCoords[idx], p[0], p[1], p[2], tempPositions[idx]);
                    idx++;
                    px = ex;
                    r0Effect = true;
                } else {
                    // The angle for step i is (i+1)/10 of min(r,0.5)·π, so the first loop ends at
                    // π/2 when r>0.5 and at r·π otherwise.
                    float p1 = sinOffset(i, 0, (r > 0.5f ? 0.5f : r) * (float) Math.PI);
                    float p2 = cosOffset(i, 0, (r > 0.5f ? 0.5f : r) * (float) Math.PI);
                    curvePoint(p1, p2, px, sy, x, my, p, side);
                    storeVertex(px, sy, tempTexCoords[idx], p[0], p[1], p[2], tempPositions[idx]);
                    idx++;
                    curvePoint(p1, p2, px, ey, x, my, p, side);
                    storeVertex(px, ey, tempTexCoords[idx], p[0], p[1], p[2], tempPositions[idx]);
                    idx++;
                }
            }
        }
        // ranges[1] is 26 here: 6 leading vertices plus 10 pairs.
        ranges[1] = idx;

        r0Effect = false;
        // Second quarter turn, from π/2 to r·π, run only when more than half of the half turn
        // shows; px keeps advancing from where the first loop stopped.
        for (int i = 0; i < 10 && r > 0.5f; i++) {
            if (r0Effect) {
                float[] prev = tempPositions[idx - 2];
                storeVertex(px, sy, tempTexCoords[idx], prev[0], prev[1], prev[2], tempPositions[idx]);
                idx++;
                prev = tempPositions[idx - 2];
                storeVertex(px, ey, tempTexCoords[idx], prev[0], prev[1], prev[2], tempPositions[idx]);
                idx++;
            } else {
                px += bz;
                if ((px - ex) * dx > 0) {
                    buildCurlEdge(ex, sy, x, my, p);
                    storeVertex(ex, sy, tempTexCoords[idx], p[0], p[1], p[2], tempPositions[idx]);
                    idx++;
                    buildCurlEdge(ex, ey, x, my, p);
                    storeVertex(ex, ey, tempTexCoords[idx], p[0], p[1], p[2], tempPositions[idx]);
                    idx++;
                    px = ex;
                    r0Effect = true;
                } else {
                    // 前进
                    float p1 = sinOffset(i, 1.5707964f, (r - 0.5f) * (float) Math.PI);
                    float p2 = cosOffset(i, 1.5707964f, (r - 0.5f) * (float) Math.PI);
                    curvePoint(p1, p2, px, sy, x, my, p, side);
                    storeVertex(px, sy, tempTexCoords[idx], p[0], p[1], p[2], tempPositions[idx]);
                    idx++;
                    curvePoint(p1, p2, px, ey, x, my, p, side);
                    storeVertex(px, ey, tempTexCoords[idx], p[0], p[1], p[2], tempPositions[idx]);
                    idx++;
                }
            }
        }
        ranges[2] = idx;
        // end backside --
        if (r == 1.0f) {
            if (r0Effect) {
                float[] prev = tempPositions[idx - 1];
                storeVertex(ex, ey, tempTexCoords[idx], prev[0], prev[1], prev[2], tempPositions[idx]);
                idx++;
                prev = tempPositions[idx - 3];
                storeVertex(ex, sy, tempTexCoords[idx], prev[0], prev[1], prev[2], tempPositions[idx]);
                idx++;
            } else {
                flatPoint(ex, ey, x, my, p);
                storeVertex(ex, ey, tempTexCoords[idx], p[0], p[1], p[2], tempPositions[idx]);
                idx++;
                flatPoint(ex, sy, x, my, p);
                storeVertex(ex, sy, tempTexCoords[idx], p[0], p[1], p[2], tempPositions[idx]);
                idx++;
            }
        }
        ranges[3] = idx;
        // right strait line
        System.arraycopy(tempTexCoords[3], 0, tempTexCoords[idx], 0, 2);
        System.arraycopy(tempPositions[3], 0, tempPositions[idx], 0, 3);
        idx++;
        System.arraycopy(tempTexCoords[2], 0, tempTexCoords[idx], 0, 2);
        System.arraycopy(tempPositions[2], 0, tempPositions[idx], 0, 3);
        idx++;
        storeVertex(edgeX, ty, tempTexCoords[idx], edgeX, ty, 0, tempPositions[idx]);
        idx++;
        storeVertex(edgeX, 0, tempTexCoords[idx], edgeX, 0, 0, tempPositions[idx]);
        idx++;

        ranges[4] = idx;

        // Shadow quad under the curl, built only when more than 0.15 of the half turn shows. It
        // runs from one unit past the curl start to wx, which moves toward mx as r grows: with
        // arcLength 300, r 0.8 and mx 530, wx = 530 + 0.2·300·0.45 = 557. Its texture coordinates
        // are fixed page corners, since drawGl draws this range untextured.
        if (r > 0.15f) {
            float wx = (1.0f - r) * arcLength * 0.45f * side + mx;
            if (wx > bounds.right) {
                wx = bounds.right;
            }
            storeVertex(0, 0, tempTexCoords[idx], tempPositions[3][0] + 1.0f, sy, 0, tempPositions[idx]);
            idx++;
            storeVertex(0, pageHeight, tempTexCoords[idx], 1.0f + tempPositions[3][0], ey, 0, tempPositions[idx]);
            idx++;
            storeVertex(pageWidth, pageHeight, tempTexCoords[idx], wx, ey, 0, tempPositions[idx]);
            idx++;
            storeVertex(pageWidth, 0, tempTexCoords[idx], wx, sy, 0, tempPositions[idx]);
            idx++;
        }

        ranges[5] = idx;
        // Edge-shadow quad raised to z = radius, running from the last back-strip vertex to the
        // last back-fan vertex shifted by dpw. For dx>0, dpw is −r³·(radius·0.1+5): radius 95.5
        // gives about −14.6 at r 1 and −1.8 at r 0.5. When r<1 no flat end is added, ranges[3]−1
        // equals ranges[2]−1, and the quad is just dpw wide.
        float dpw;
        if (dx > 0) {
            dpw = -(r * r * r) * (radius * 0.1f + 5.0f);
        } else {
            dpw = radius * 0.1f + 5.0f;
        }
        float tpw = radius;
        float lx;

        lx = tempPositions[ranges[2] - 1][0];
        storeVertex(0, 0, tempTexCoords[idx], lx, sy, tpw, tempPositions[idx]);
        idx++;
        lx = tempPositions[ranges[3] - 1][0] + dpw;
        storeVertex(pageWidth, 0, tempTexCoords[idx], lx, sy, tpw, tempPositions[idx]);
        idx++;
        lx = tempPositions[ranges[2] - 1][0];
        storeVertex(0, pageHeight, tempTexCoords[idx], lx, ey, tpw, tempPositions[idx]);
        idx++;
        lx = tempPositions[ranges[3] - 1][0] + dpw;
        storeVertex(pageWidth, pageHeight, tempTexCoords[idx], lx, ey, tpw, tempPositions[idx]);
        idx++;
        ranges[6] = idx;
    }

    /**
     * 阴影色彩计算，z 越大越暗
     *
     * @param r z coordinate of the vertex
     * @param c receives the grey color
     */
    private final void fillShadowColor(float r, float[] c) {
        // The grey level falls linearly with height: 1 at z 0, 0.5 at z = radius and 0 at z =
        // 2·radius, the cylinder top. Alpha is always 1.
        float rf = (radius - r) / radius;
        float f = rf * 0.5f + 0.5f;
        c[0] = f;
        c[1] = f;
        c[2] = f;
        c[3] = 1.0f;
    }

    private final void applyShade(float r, float[] c, float[] position) {
        // The local radius is the height ratio z/this.radius, from 0 to 2 over the curl. The base
        // shade rises from 0.2 at ratio 0 to 1.0 at ratio 2. A highlight of up to 0.1 is added
        // while the ratio is within about 0.063 of 1.3, so ratio 1.3 gives 0.72 + 0.1 = 0.82. The
        // result, scaled by c, goes into the array named position, which callers use as the output
        // colour.
        float radius = r / this.radius;
        float raw = 1.3f;

        float dpi = 0.1f - (raw - radius) * (raw - radius) * 25;
        float shade = (radius - 1f) * 0.4f + 0.6f;
        if (dpi > 0) {
            shade += dpi;
        }

        position[0] = c[0] * shade;
        position[1] = c[1] * shade;
        position[2] = c[2] * shade;
        position[3] = 1.0f;
    }

    /**
     * 已知曲线上一点，通过角度旋转得到另一点（使用预计算的正余弦表）
     */
    private final void curvePoint(int i, float x, float y, float cx, float cy, float[] location, int side) {
        // Table form of curvePoint. i from 0 to 19 picks the angle (i+1)·π/20, and the diagonal
        // path passes i in its first loop and i+10 in its second. i=19 puts the point at height
        // 2·radius.
        float iry = (cx - x) * sinAngle + (y - cy) * cosAngle;
        float irx = radius * sinTable[i] * side;
        location[2] = radius * (1.0f - cosTable[i]);
        location[0] = cosAngle * irx - sinAngle * iry + cx;
        float dy = irx * sinAngle;
        location[1] = iry * cosAngle + dy + cy;
    }

    private final void flatPoint(int i, float x, float y, float[] location, int side) {
        // Offset point for the edge-shadow strip, with the same y and height radius. x is shifted
        // against side by 0.15·radius·sin((i+1)·π/20); with radius 142 that is about 3.3 at i=0
        // and 21.3 at i=9.
        location[0] = x - radius * sinTable[i] * 0.15f * side;
        location[1] = y;
        location[2] = radius;
    }

    // compute vertex alpha value
    private final void vertexAlpha(int i, boolean reverse, int count, int t, int size, float[] c) {
        // Returns black with an alpha chosen by the vertex's position n in the shadow fan. In
        // non-horizontal mode, or when t equals size, the four-vertex pattern gives 1,1,0,0 when
        // reverse is set and 0,0,1,1 otherwise. The five-vertex pattern splits 2/3 the same way,
        // except that with count 5 and pageBottom 0 the first vertex is always transparent.
        float rf = 1.0f;
        if (!horizontal) {
            switch (i % 4) {
                case 0:
                case 1:
                    rf = reverse ? 1 : 0;
                    break;
                case 2:
                case 3:
                    rf = reverse ? 0 : 1;
                    break;
                default:
                    rf = 0;
                    break;
            }

        } else {
            if (t == size) {
                // flat mode

                switch (i % 4) {
                    case 0:
                    case 1:
                        rf = reverse ? 1 : 0;
                        break;
                    case 2:
                    case 3:
                        rf = reverse ? 0 : 1;
                        break;
                    default:
                        rf = 0;
                        break;
                }
            } else {

                if (count == 5 && pageBottom == 0) {
                    switch (i % 5) {
                        case 0:
                            rf = 0;
                            break;
                        case 1:
                            rf = reverse ? 1 : 0;
                            break;
                        case 2:
                            rf = reverse ? 1 : 0;
                            break;
                        case 3:
                        case 4:
                            rf = reverse ? 0 : 1;
                            break;
                        default:
                            rf = 0;
                            break;
                    }
                } else {
                    switch (i % 5) {
                        case 0:
                        case 1:
                            rf = reverse ? 1 : 0;
                            break;
                        case 2:
                        case 3:
                        case 4:
                            rf = reverse ? 0 : 1;
                            break;
                        default:
                            rf = 0;
                            break;
                    }
                }
            }
        }

        c[0] = 0;
        c[1] = 0;
        c[2] = 0;
        c[3] = rf;
    }

    /**
     * Alternates alpha 0 and 0.12 along the edge-shadow strip, whose vertices are built as pairs
     * of a base point and an offset point. buildCurl walks the range backward when direction>0,
     * which moves the darker alpha onto the base points.
     */
    private static void fillEdgeColor(int i, float[] c) {
        float alpha;

        switch (i % 2) {
            case 0:
                alpha = 0.00f;
                break;
            case 1:
                alpha = 0.12f;
                break;
            default:
                alpha = 0.00f;
                break;

        }

        c[0] = 0;
        c[1] = 0;
        c[2] = 0;
        c[3] = alpha;
    }

    private final void setVertex(int i, float[] c, float[] texCoords, float[] position) {
        // The colour is copied because callers reuse one array. The texture and position rows are
        // stored by reference, so the src rows alias temp rows until buildCurl copies them out
        // under the monitor.
        System.arraycopy(c, 0, srcColors[i], 0, 4);
        srcTexCoords[i] = texCoords;
        srcPositions[i] = position;
    }

    /**
     * 卷边：将点卷到圆柱面上
     */
    private final void buildCurlEdge(float x, float y, float cx, float cy, float[] p) {
        // Wraps a point onto the cylinder by its real distance across the fold: the angle is that
        // distance over radius, giving offset radius·sin and height radius·(1−cos), then rotates
        // back around (cx, cy). A point π/2·radius past the fold lands radius across, at height
        // radius. The builders use it for region edges that fall between table angles.
        float iry = (x - cx) * cosAngle + (y - cy) * sinAngle; // 旋转后位置
        float irx = (cx - x) * sinAngle + (y - cy) * cosAngle;
        float interX = radius * FloatMath.sin(iry / radius);
        float interY = (1.0f - FloatMath.cos(iry / radius)) * radius; // 旋转后的位置

        p[2] = interY;
        p[0] = cosAngle * interX - sinAngle * irx + cx;
        float dy = interX * sinAngle;
        p[1] = irx * cosAngle + dy + cy;
    }

    /**
     * The loop runs once, or twice when the diagonal fold would cross the region's left edge; the
     * touch is then corrected and the build restarts. Every other path leaves through break.
     */
    private void buildCurl(float x, float y, float cx, float cy, boolean horizontal) {
        int[] ranges;
        boolean hasCurl;
        while (true) {
            // Only the upper bounds are clamped here. x stays at least one unit left of cx, so dx
            // below is at least 0.5.
            if (y > pageHeight) {
                y = pageHeight;
            }

            if (x > cx - 1) {
                x = cx - 1;
            }
            touchX = x;
            touchY = y;
            pageRight = cx;
            pageBottom = cy;
            this.horizontal = horizontal;

            float sx = bounds.left;
            float ex = bounds.right;
            float sy = bounds.top;
            float ey = bounds.bottom;

            // The fold is the perpendicular bisector of the touch-to-corner segment. Corner
            // (600,800) and touch (200,600) give midpoint (400,700), dx 200 and dy 100.
            float mx = (x + cx) / 2f;
            float my = (y + cy) / 2f;
            float dy = cy - my;
            float dx = cx - mx;

            // meshRanges collects boundaries in build order within the temp arrays; ranges
            // collects the final draw-order boundaries that get published.
            int[] meshRanges = new int[7];
            ranges = new int[7];
            float[] p = new float[3];
            float[] color = new float[4];

            if (0 == dy && 0 == dx) {
                // 起始点
                color[0] = 1.0f;
                color[1] = 1.0f;
                color[2] = 1.0f;
                color[3] = 1.0f;

                // Flat page only: four white corners, ranges[0] and ranges[6] set to 4 and all
                // others 0.
                storeVertex(0, 0, tempTexCoords[0], 0, 0, 0, tempPositions[0]);
                setVertex(0, color, tempTexCoords[0], tempPositions[0]);
                storeVertex(0, pageHeight, tempTexCoords[1], 0, pageHeight, 0, tempPositions[1]);
                setVertex(1, color, tempTexCoords[1], tempPositions[1]);
                storeVertex(pageWidth, pageHeight, tempTexCoords[2], pageWidth, pageHeight, 0, tempPositions[2]);
                setVertex(2, color, tempTexCoords[2], tempPositions[2]);
                storeVertex(pageWidth, 0, tempTexCoords[3], pageWidth, 0, 0, tempPositions[3]);
                setVertex(3, color, tempTexCoords[3], tempPositions[3]);

                ranges[6] = 4;
                ranges[0] = 4;
                hasCurl = false;
                break;
            }

            int cSide;
            if (dx > 0) {
                cSide = 1;
            } else {
                cSide = -1;
            }
            // Two values from the native icu.getRenderPos over the region's vertical span. The
            // diagonal code runs only in horizontal mode, when cornerY is not strictly between
            // them and dy is nonzero. A zero dy in that mode, and every other case, goes to
            // buildMesh.
            float ret1 = icu.getRenderPos(sy, ey, 1);
            float ret2 = icu.getRenderPos(sy, ey, 2);

            if (this.horizontal && (!(ret1 < cornerY) || !(ret2 > cornerY))) {
                if (0 == dy && 0 != dx) {// 一般情况
                    buildMesh(x, y, meshRanges);
                } else if (0 != dy && 0 != dx) {
                    // atan keeps the angle within ±π/2. With dx 200 and dy 100 it is about 0.464
                    // rad, giving sin 0.447 and cos 0.894.
                    float angle = (float) Math.atan(dy / dx);
                    if (Math.abs(angle) > maxAngle) {
                        float offsetY = (cx - x) * (float) Math.tan(maxAngle);
                        mx = (x + cy) / 2.0f;
                        my = ((angle > 0 ? cy - offsetY : offsetY + cy) + cy) / 2.0f;
                        dy = cy - my;
                        dx = cx - mx;
                        angle = (float) Math.atan(dy / dx);
                    }

                    // Slope dy/dx: moving along the fold by Δy shifts x by −Δy·direction, and
                    // moving by Δx shifts y by −Δx/direction; the edge intersections below use
                    // both. dy is nonzero on this path, so neither division is by zero.
                    direction = dy / dx;
                    sinAngle = FloatMath.sin(angle);
                    cosAngle = FloatMath.cos(angle);

                    // radius is the touch-to-corner distance divided by π, so arcLength equals
                    // that distance. Touch (200,600) to corner (600,800) is ≈447.2, giving radius
                    // ≈142.4.
                    radius = (float) Math.hypot(touchX - pageRight, touchY - pageBottom) / (float) Math.PI;
                    if (!this.horizontal) {
                        radius = pageRight / 16.0f * (float) Math.PI;
                    }

                    arcLength = (float) Math.PI * radius;
                    // interDX is where the curl-start line, half an arc before the midpoint, meets
                    // the region row on the corner side (ey when dy>0). A value left of sx means
                    // the fold leaves the region on the left.
                    int interDX = (int) (mx - arcLength * 0.5f * cosAngle * cSide
                            - ((dy > 0 ? ey : sy) - (my - arcLength * 0.5f * sinAngle * cSide)) * direction);

                    if (interDX < sx && !autoFlip) {
                        // 交界线超出页面左侧，修正触点后重新计算
                        float fixedX = pageRight;
                        touchY = pageBottom - sinAngle * fixedX * cosAngle;
                        touchX = fixedX * sinAngle * sinAngle;
                        x = touchX;
                        y = touchY;
                        continue;
                    }

                    if (!(dx > 0)) {
                        ex = sx; // 画笔结束位置X坐标
                    }
                    float edgeX;
                    if (dx > 0) {
                        edgeX = pageWidth;
                    } else {
                        edgeX = 0;
                    }
                    // endY is the region row on the corner side and startY the opposite row. edgeY
                    // and farY are the matching page rows: pageHeight and 0 when dy>0.
                    float endY; // 画笔结束位置Y坐标
                    if (dy > 0) {
                        endY = ey;
                    } else {
                        endY = sy;
                    }
                    float edgeY;
                    if (dy > 0) {
                        edgeY = pageHeight;
                    } else {
                        edgeY = 0;
                    }
                    float farY = pageHeight - edgeY;
                    float startY = sy + ey - endY;

                    // Points on the fold normal through the midpoint. scx1/scy1, half an arc
                    // before it, is the curl start, and scx2/scy2, half an arc after it, is the
                    // curl end. The 0.45 and 0.1 points bound the shadow fan.
                    float scx1 = mx - arcLength * 0.5f * cosAngle * cSide;
                    float scy1 = my - arcLength * 0.5f * sinAngle * cSide;

                    float scx2 = arcLength * 0.5f * cosAngle * cSide + mx;
                    float scy2 = arcLength * 0.5f * sinAngle * cSide + my;

                    float n1cx1 = mx - arcLength * 0.45f * cosAngle * cSide;
                    float n1cy1 = my - arcLength * 0.45f * sinAngle * cSide;

                    float n1cy2 = my - arcLength * 0.1f * sinAngle * cSide;

                    // Moving arcLength/20 along the normal slides a fold-parallel line by that
                    // step divided by cos along a row, and by that step divided by sin along a
                    // column. With arcLength 447.2 and the angle above, that is 25 and 50.
                    float stepx = arcLength / 20.0f / cosAngle * cSide;
                    float stepy = arcLength / 20.0f / sinAngle * cSide;

                    // 翘起线与页面边界的交点
                    float cx1 = scx1 - (endY - scy1) * direction;
                    float cy1 = scy1 - (ex - scx1) / direction;
                    float cy2 = scy2 - (ex - scx2) / direction;
                    float fcx1 = scx1 - (edgeY - scy1) * direction;
                    float fcy1 = scy1 - (edgeX - scx1) / direction;
                    float tn1 = n1cx1 - (endY - n1cy1) * direction;
                    float tcn1 = n1cy1 - (ex - n1cx1) / direction;
                    float cn1 = mx - (endY - n1cy2) * direction;
                    float tcn2 = n1cy2 - (ex - mx) / direction;
                    float farOffset = (edgeY - farY) * direction;
                    float startOffset = (endY - startY) * direction;

                    // Vertices 0 to 2 start the flat part at the far page side and at the curl
                    // start on the page's edgeY row.
                    storeVertex(pageWidth - edgeX, farY, tempTexCoords[0], pageWidth - edgeX, farY, 0, tempPositions[0]);
                    storeVertex(pageWidth - edgeX, edgeY, tempTexCoords[1], pageWidth - edgeX, edgeY, 0, tempPositions[1]);
                    storeVertex(fcx1, edgeY, tempTexCoords[2], fcx1, edgeY, 0, tempPositions[2]);

                    int page;
                    // The curl-start line meets column ex inside the region, so the flat part is a
                    // five-vertex fan. Both intersection points then walk toward the corner (ex,
                    // endY): cy1 along column ex and cx1 along row endY.
                    if (cy1 > sy && cy1 < ey) {
                        // 翘起线与画笔结束位置x坐标的交点落在页面内
                        storeVertex(edgeX, fcy1, tempTexCoords[3], edgeX, fcy1, 0, tempPositions[3]);
                        storeVertex(edgeX, pageHeight - edgeY, tempTexCoords[4], edgeX, pageHeight - edgeY, 0, tempPositions[4]);
                        meshRanges[0] = 5;
                        boolean reverse = false;
                        storeVertex(ex, cy1, tempTexCoords[5], ex, cy1, 0, tempPositions[5]);
                        storeVertex(cx1, endY, tempTexCoords[6], cx1, endY, 0, tempPositions[6]);
                        page = 7;
                        // Each step moves both intersections by one table angle. A point that
                        // would pass the corner is clamped to it and wrapped exactly by
                        // buildCurlEdge. After that, reverse is set and the remaining pairs repeat
                        // earlier positions, keeping 20 vertices per loop.
                        for (int i = 0; i < 10; i++) {
                            if (reverse) {
                                float[] prev = tempPositions[page - 2];
                                storeVertex(ex, cy1, tempTexCoords[page], prev[0], prev[1], prev[2], tempPositions[page]);
                                page++;
                                prev = tempPositions[page - 2];
                                storeVertex(cx1, endY, tempTexCoords[page], prev[0], prev[1], prev[2], tempPositions[page]);
                                page++;
                            } else {
                                cx1 += stepx;
                                cy1 += stepy;
                                if ((cx1 - ex) * dx > 0) {
                                    cx1 = ex;
                                }
                                if ((cy1 - endY) * dy > 0) {
                                    cy1 = endY;
                                }
                                if (cy1 != endY) {
                                    curvePoint(i, ex, cy1, scx1, scy1, p, cSide);
                                } else {
                                    reverse = true;
                                    buildCurlEdge(ex, cy1, scx1, scy1, p);
                                }
                                storeVertex(ex, cy1, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                                page++;
                                if (cx1 != ex) {
                                    curvePoint(i, cx1, endY, scx1, scy1, p, cSide);
                                } else {
                                    reverse = true;
                                    buildCurlEdge(cx1, endY, scx1, scy1, p);
                                }
                                storeVertex(cx1, endY, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                                page++;
                            }
                        }
                        meshRanges[1] = page;
                        /*线区域绘制*/
                        for (int i = 0; i < 10; i++) {
                            if (reverse) {
                                float[] prev = tempPositions[page - 2];
                                storeVertex(ex, cy1, tempTexCoords[page], prev[0], prev[1], prev[2], tempPositions[page]);
                                page++;
                                prev = tempPositions[page - 2];
                                storeVertex(cx1, endY, tempTexCoords[page], prev[0], prev[1], prev[2], tempPositions[page]);
                                page++;
                            } else {
                                cx1 += stepx;
                                cy1 += stepy;
                                if ((cx1 - ex) * dx > 0) {
                                    cx1 = ex;
                                }
                                if ((cy1 - endY) * dy > 0) {
                                    cy1 = endY;
                                }
                                if (cy1 != endY) {
                                    curvePoint(i + 10, ex, cy1, scx1, scy1, p, cSide);
                                } else {
                                    buildCurlEdge(ex, cy1, scx1, scy1, p);
                                    reverse = true;
                                }
                                storeVertex(ex, cy1, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                                page++;
                                if (cx1 != ex) {
                                    curvePoint(i + 10, cx1, endY, scx1, scy1, p, cSide);
                                } else {
                                    reverse = true;
                                    buildCurlEdge(cx1, endY, scx1, scy1, p);
                                }
                                storeVertex(cx1, endY, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                                page++;
                            }
                        }
                        meshRanges[2] = page;
                        /*结束点区域*/
                        if (reverse) {
                            float[] prev = tempPositions[page - 1];
                            storeVertex(ex, endY, tempTexCoords[page], prev[0], prev[1], prev[2], tempPositions[page]);
                        } else {
                            flatPoint(ex, endY, scx1, scy1, p);
                            storeVertex(ex, endY, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                        }
                        page++;
                        meshRanges[3] = page;
                        // right strait line
                        System.arraycopy(tempTexCoords[3], 0, tempTexCoords[page], 0, 2);
                        System.arraycopy(tempPositions[3], 0, tempPositions[page], 0, 3);
                        page++;
                        System.arraycopy(tempTexCoords[2], 0, tempTexCoords[page], 0, 2);
                        System.arraycopy(tempPositions[2], 0, tempPositions[page], 0, 3);
                        page++;
                        storeVertex(edgeX, edgeY, tempTexCoords[page], edgeX, edgeY, 0, tempPositions[page]);
                        page++;
                        meshRanges[4] = page;
                    } else {
                        // The curl-end line meets column ex outside the region on the side away
                        // from the corner, so the curl band runs between rows startY and endY for
                        // its whole length. Both rows step by stepx, startOffset apart, with no
                        // clamping, and their far ends lie flat at ex.
                        if (dy > 0 && cy2 < sy || dy < 0 && cy2 > ey) {
                            // 卷起部分完全在页面内
                            storeVertex(fcx1 + farOffset, farY, tempTexCoords[3], fcx1 + farOffset, farY, 0, tempPositions[3]);
                            meshRanges[0] = 4;
                            storeVertex(cx1 + startOffset, startY, tempTexCoords[4], cx1 + startOffset, startY, 0, tempPositions[4]);
                            storeVertex(cx1, endY, tempTexCoords[5], cx1, endY, 0, tempPositions[5]);
                            page = 6;
                            for (int i = 0; i < 10; i++) {
                                cx1 += stepx;
                                curvePoint(i, cx1 + startOffset, startY, scx1, scy1, p, cSide);
                                storeVertex(cx1 + startOffset, startY, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                                page++;
                                curvePoint(i, cx1, endY, scx1, scy1, p, cSide);
                                storeVertex(cx1, endY, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                                page++;
                            }
                            meshRanges[1] = page;
                            for (int i = 0; i < 10; i++) {
                                cx1 += stepx;
                                curvePoint(i + 10, cx1 + startOffset, startY, scx1, scy1, p, cSide);
                                storeVertex(cx1 + startOffset, startY, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                                page++;
                                curvePoint(i + 10, cx1, endY, scx1, scy1, p, cSide);
                                storeVertex(cx1, endY, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                                page++;
                            }
                            meshRanges[2] = page;
                            flatPoint(ex, endY, scx1, scy1, p);
                            storeVertex(ex, endY, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                            page++;
                            flatPoint(ex, startY, scx1, scy1, p);
                            storeVertex(ex, startY, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                            page++;
                        } else {
                            storeVertex(fcx1 + farOffset, farY, tempTexCoords[3], fcx1 + farOffset, farY, 0, tempPositions[3]);
                            meshRanges[0] = 4;
                            boolean firstCross = true;
                            boolean reverse = false;
                            storeVertex(cx1 + startOffset, startY, tempTexCoords[4], cx1 + startOffset, startY, 0, tempPositions[4]);
                            storeVertex(cx1, endY, tempTexCoords[5], cx1, endY, 0, tempPositions[5]);
                            page = 6;
                            for (int i = 0; i < 10; i++) {
                                if (reverse) {
                                    float[] prev = tempPositions[page - 2];
                                    storeVertex(ex, cy1, tempTexCoords[page], prev[0], prev[1], prev[2], tempPositions[page]);
                                    page++;
                                    prev = tempPositions[page - 2];
                                    storeVertex(cx1, endY, tempTexCoords[page], prev[0], prev[1], prev[2], tempPositions[page]);
                                    page++;
                                } else {
                                    cx1 += stepx;
                                    cy1 += stepy;
                                    if ((cx1 - ex) * dx > 0) {
                                        cx1 = ex;
                                    }
                                    if ((cy1 - endY) * dy > 0) {
                                        cy1 = endY;
                                    }
                                    if ((cx1 - ex + startOffset) * dx > 0) {
                                        if (firstCross) {
                                            firstCross = false;
                                            buildCurlEdge(ex, startY, scx1, scy1, p);
                                            storeVertex(ex, startY, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                                            page++;
                                            buildCurlEdge(ex - startOffset, endY, scx1, scy1, p);
                                            storeVertex(ex - startOffset, endY, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                                            page++;
                                        }
                                        if (cy1 != endY) {
                                            curvePoint(i, ex, cy1, scx1, scy1, p, cSide);
                                        } else {
                                            reverse = true;
                                            buildCurlEdge(ex, cy1, scx1, scy1, p);
                                        }
                                        storeVertex(ex, cy1, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                                        page++;
                                        if (cx1 != ex) {
                                            curvePoint(i, cx1, endY, scx1, scy1, p, cSide);
                                        } else {
                                            reverse = true;
                                            buildCurlEdge(cx1, endY, scx1, scy1, p);
                                        }
                                        storeVertex(cx1, endY, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                                        page++;
                                    } else {
                                        curvePoint(i, cx1 + startOffset, startY, scx1, scy1, p, cSide);
                                        storeVertex(cx1 + startOffset, startY, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                                        page++;
                                        curvePoint(i, cx1, endY, scx1, scy1, p, cSide);
                                        storeVertex(cx1, endY, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                                        page++;
                                    }
                                }
                            }
                            meshRanges[1] = page;
                            for (int i = 0; i < 10; i++) {
                                if (reverse) {
                                    float[] prev = tempPositions[page - 2];
                                    storeVertex(ex, cy1, tempTexCoords[page], prev[0], prev[1], prev[2], tempPositions[page]);
                                    page++;
                                    prev = tempPositions[page - 2];
                                    storeVertex(cx1, endY, tempTexCoords[page], prev[0], prev[1], prev[2], tempPositions[page]);
                                    page++;
                                } else {
                                    cx1 += stepx;
                                    cy1 += stepy;
                                    if ((cx1 - ex) * dx > 0) {
                                        cx1 = ex;
                                    }
                                    if ((cy1 - endY) * dy > 0) {
                                        cy1 = endY;
                                    }
                                    if ((cx1 - ex + startOffset) * dx > 0) {
                                        if (firstCross) {
                                            firstCross = false;
                                            buildCurlEdge(ex, startY, scx1, scy1, p);
                                            storeVertex(ex, startY, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                                            page++;
                                            buildCurlEdge(ex - startOffset, endY, scx1, scy1, p);
                                            storeVertex(ex - startOffset, endY, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                                            page++;
                                        }
                                        if (cy1 != endY) {
                                            curvePoint(i + 10, ex, cy1, scx1, scy1, p, cSide);
                                        } else {
                                            reverse = true;
                                            buildCurlEdge(ex, cy1, scx1, scy1, p);
                                        }
                                        storeVertex(ex, cy1, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                                        page++;
                                        if (cx1 != ex) {
                                            curvePoint(i + 10, cx1, endY, scx1, scy1, p, cSide);
                                        } else {
                                            reverse = true;
                                            buildCurlEdge(cx1, endY, scx1, scy1, p);
                                        }
                                        storeVertex(cx1, endY, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                                        page++;
                                    } else {
                                        curvePoint(i + 10, cx1 + startOffset, startY, scx1, scy1, p, cSide);
                                        storeVertex(cx1 + startOffset, startY, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                                        page++;
                                        curvePoint(i + 10, cx1, endY, scx1, scy1, p, cSide);
                                        storeVertex(cx1, endY, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                                        page++;
                                    }
                                }
                            }
                            meshRanges[2] = page;
                            if (reverse) {
                                float[] prev = tempPositions[page - 1];
                                storeVertex(ex, endY, tempTexCoords[page], prev[0], prev[1], prev[2], tempPositions[page]);
                            } else {
                                flatPoint(ex, endY, scx1, scy1, p);
                                storeVertex(ex, endY, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                            }
                            page++;
                        }
                        meshRanges[3] = page;
                        // right strait line
                        System.arraycopy(tempTexCoords[3], 0, tempTexCoords[page], 0, 2);
                        System.arraycopy(tempPositions[3], 0, tempPositions[page], 0, 3);
                        page++;
                        System.arraycopy(tempTexCoords[2], 0, tempTexCoords[page], 0, 2);
                        System.arraycopy(tempPositions[2], 0, tempPositions[page], 0, 3);
                        page++;
                        storeVertex(edgeX, edgeY, tempTexCoords[page], edgeX, edgeY, 0, tempPositions[page]);
                        page++;
                        storeVertex(edgeX, farY, tempTexCoords[page], edgeX, farY, 0, tempPositions[page]);
                        page++;
                        meshRanges[4] = page;
                    }

                    // 阴影区域
                    if (tcn1 > sy && tcn1 < ey) {
                        storeVertex(0, 0, tempTexCoords[page], ex, tcn1, 0, tempPositions[page]);
                        page++;
                        storeVertex(0, pageHeight, tempTexCoords[page], tn1, endY, 0, tempPositions[page]);
                        page++;
                        storeVertex(pageWidth, pageHeight, tempTexCoords[page], cn1, endY, 0, tempPositions[page]);
                        page++;
                        storeVertex(pageWidth, 0, tempTexCoords[page], ex, tcn2, 0, tempPositions[page]);
                        page++;
                    } else if (dy > 0 && tcn2 < sy || dy < 0 && tcn2 > ey) {
                        storeVertex(0, 0, tempTexCoords[page], tn1 + startOffset, startY, 0, tempPositions[page]);
                        page++;
                        storeVertex(0, pageHeight, tempTexCoords[page], tn1, endY, 0, tempPositions[page]);
                        page++;
                        storeVertex(pageWidth, pageHeight, tempTexCoords[page], cn1, endY, 0, tempPositions[page]);
                        page++;
                        storeVertex(pageWidth, 0, tempTexCoords[page], cn1 + startOffset, startY, 0, tempPositions[page]);
                        page++;
                    } else if (direction > 0) {
                        storeVertex(0, 0, tempTexCoords[page], tn1 + startOffset, startY, 0, tempPositions[page]);
                        page++;
                        storeVertex(0, pageHeight, tempTexCoords[page], tn1, endY, 0, tempPositions[page]);
                        page++;
                        storeVertex(pageWidth, pageHeight, tempTexCoords[page], cn1, endY, 0, tempPositions[page]);
                        page++;
                        storeVertex(pageWidth, pageHeight / 2.0f, tempTexCoords[page], ex, tcn2, 0, tempPositions[page]);
                        page++;
                        storeVertex(pageWidth, 0, tempTexCoords[page], ex, startY, 0, tempPositions[page]);
                        page++;
                    } else {
                        storeVertex(0, 0, tempTexCoords[page], tn1 + startOffset, startY, 0, tempPositions[page]);
                        page++;
                        storeVertex(0, pageHeight, tempTexCoords[page], tn1, endY, 0, tempPositions[page]);
                        page++;
                        storeVertex(pageWidth, pageHeight, tempTexCoords[page], cn1, endY, 0, tempPositions[page]);
                        page++;
                        storeVertex(pageWidth, 0, tempTexCoords[page], ex, tcn2, 0, tempPositions[page]);
                        page++;
                        storeVertex(pageWidth / 2.0f, 0, tempTexCoords[page], ex, startY, 0, tempPositions[page]);
                        page++;
                    }
                    meshRanges[5] = page;

                    // 卷边阴影条带
                    int src = meshRanges[1];
                    for (int i = 0; i < 10; i++) {
                        storeVertex(0, 0, tempTexCoords[page], tempPositions[src][0], tempPositions[src][1],
                                tempPositions[src][2], tempPositions[page]);
                        page++;
                        flatPoint(i, tempPositions[src][0], tempPositions[src][1], p, cSide);
                        storeVertex(0, 0, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                        page++;
                        src += 2;
                    }
                    src = meshRanges[2] - 1;
                    for (int i = 9; i >= 0; i--) {
                        storeVertex(0, 0, tempTexCoords[page], tempPositions[src][0], tempPositions[src][1],
                                tempPositions[src][2], tempPositions[page]);
                        page++;
                        flatPoint(i, tempPositions[src][0], tempPositions[src][1], p, cSide);
                        storeVertex(0, 0, tempTexCoords[page], p[0], p[1], p[2], tempPositions[page]);
                        page++;
                        src -= 2;
                    }
                    meshRanges[6] = page;
                }
            } else {
                buildMesh(x, y, meshRanges);
            }

            // 按绘制顺序整理顶点并着色
            int vertex = 0;
            float[] c = new float[4];
            float[] white = {1.0f, 1.0f, 1.0f, 1.0f};
            if (direction > 0) {
                c[0] = 1.0f;
                c[1] = 1.0f;
                c[2] = 1.0f;
                c[3] = 1.0f;
                // Copies the flat fan plus the two curl-start vertices. ranges[0] excludes those
                // two, so the front strip that begins at ranges[0] starts with them.
                for (int k = 0; k < meshRanges[0] + 2; k++, vertex++) {
                    setVertex(vertex, c, tempTexCoords[k], tempPositions[k]);
                }
                ranges[0] = vertex - 2;
                // Front strip coloured by fillShadowColor from each pair's first vertex; c is
                // reused, so both vertices of a pair share that colour.
                for (int k = meshRanges[0] + 2, n = 0; k < meshRanges[1]; k++, n++, vertex++) {
                    if (n % 2 == 0) {
                        fillShadowColor(tempPositions[k][2], c);
                    }
                    setVertex(vertex, c, tempTexCoords[k], tempPositions[k]);
                }
                ranges[1] = vertex;
                // Starts the back strip with the last front pair swapped and shaded by applyShade.
                // No vertex has been inserted before this point, so vertex equals meshRanges[1]
                // and indexes the temp arrays directly.
                applyShade(tempPositions[vertex - 1][2], white, c);
                setVertex(vertex, c, tempTexCoords[vertex - 1], tempPositions[vertex - 1]);
                setVertex(vertex + 1, c, tempTexCoords[vertex - 2], tempPositions[vertex - 2]);
                vertex += 2;
                // Back half with each pair swapped: even n takes k+1, odd n takes k−1, and both
                // get the shade of the pair's first built vertex.
                for (int k = meshRanges[1], n = 0; k < meshRanges[2]; k++, n++, vertex++) {
                    if (n % 2 == 0) {
                        applyShade(tempPositions[k][2], white, c);
                        setVertex(vertex, c, tempTexCoords[k + 1], tempPositions[k + 1]);
                    } else {
                        setVertex(vertex, c, tempTexCoords[k - 1], tempPositions[k - 1]);
                    }
                }
                ranges[2] = vertex;
                // Back fan walked backward from the last end point, pulling in the last two
                // back-strip vertices so the fan joins the strip.
                for (int k = meshRanges[3] - 1; k >= meshRanges[2] - 2; k--, vertex++) {
                    setVertex(vertex, white, tempTexCoords[k], tempPositions[k]);
                }
                ranges[3] = vertex;
                c[0] = 1.0f;
                c[1] = 1.0f;
                c[2] = 1.0f;
                c[3] = 1.0f;
                for (int k = meshRanges[3]; k < meshRanges[4]; k++, vertex++) {
                    setVertex(vertex, c, tempTexCoords[k], tempPositions[k]);
                }
                ranges[4] = vertex;
                for (int k = meshRanges[4], n = 0; k < meshRanges[5]; n++, k++, vertex++) {
                    // t (ranges[3]−ranges[2]) is the published back-fan length and size is the
                    // straight-line length. vertexAlpha uses its four-vertex pattern when they
                    // match and its five-vertex split otherwise.
                    vertexAlpha(n, true, meshRanges[5] - meshRanges[4], ranges[3] - ranges[2],
                            meshRanges[4] - meshRanges[3], c);
                    setVertex(vertex, c, tempTexCoords[k], tempPositions[k]);
                }
                ranges[5] = vertex;
                // Edge strip walked backward, so the alternating alpha starts from its last built
                // vertex.
                for (int k = meshRanges[6] - 1, n = 0; k >= meshRanges[5]; k--, vertex++, n++) {
                    fillEdgeColor(n, c);
                    setVertex(vertex, c, tempTexCoords[k], tempPositions[k]);
                }
                ranges[6] = vertex;
                hasCurl = true;
                break;
            }
            c[0] = 1.0f;
            c[1] = 1.0f;
            c[2] = 1.0f;
            c[3] = 1.0f;
            // Mirror order for direction ≤ 0: the flat fan backward, then the two curl-start
            // vertices swapped. vertex equals meshRanges[0] here, so vertex and vertex+1 index the
            // temp start pair.
            for (int k = meshRanges[0] - 1; k >= 0; k--, vertex++) {
                setVertex(vertex, c, tempTexCoords[k], tempPositions[k]);
            }
            ranges[0] = vertex;
            setVertex(vertex, c, tempTexCoords[vertex + 1], tempPositions[vertex + 1]);
            setVertex(vertex + 1, c, tempTexCoords[vertex], tempPositions[vertex]);
            vertex += 2;
            // Front strip with pairs swapped, each coloured from the pair's first built vertex.
            for (int k = meshRanges[0] + 2, n = 0; k < meshRanges[1]; k++, n++, vertex++) {
                if (n % 2 == 0) {
                    fillShadowColor(tempPositions[k][2], c);
                    setVertex(vertex, c, tempTexCoords[k + 1], tempPositions[k + 1]);
                } else {
                    setVertex(vertex, c, tempTexCoords[k - 1], tempPositions[k - 1]);
                }
            }
            ranges[1] = vertex;
            // vertex equals meshRanges[1] here. The last front pair is repeated in build order to
            // start the back strip, whose remaining pairs follow in build order.
            applyShade(tempPositions[vertex - 2][2], white, c);
            setVertex(vertex, c, tempTexCoords[vertex - 2], tempPositions[vertex - 2]);
            setVertex(vertex + 1, c, tempTexCoords[vertex - 1], tempPositions[vertex - 1]);
            vertex += 2;
            for (int k = meshRanges[1], n = 0; k < meshRanges[2]; k++, n++, vertex++) {
                if (n % 2 == 0) {
                    applyShade(tempPositions[k][2], white, c);
                }
                setVertex(vertex, c, tempTexCoords[k], tempPositions[k]);
            }
            ranges[2] = vertex;
            // Back fan walked forward, from the last back-strip pair to the end points.
            for (int k = meshRanges[2] - 2; k < meshRanges[3]; k++, vertex++) {
                setVertex(vertex, white, tempTexCoords[k], tempPositions[k]);
            }
            ranges[3] = vertex;
            c[0] = 1.0f;
            c[1] = 1.0f;
            c[2] = 1.0f;
            c[3] = 1.0f;
            // Straight-line area and shadow fan walked backward and the edge strip forward, the
            // opposite of the direction>0 branch.
            for (int k = meshRanges[4] - 1; k >= meshRanges[3]; k--, vertex++) {
                setVertex(vertex, c, tempTexCoords[k], tempPositions[k]);
            }
            ranges[4] = vertex;
            for (int k = meshRanges[5] - 1, n = 0; k >= meshRanges[4]; n++, k--, vertex++) {
                vertexAlpha(n, false, meshRanges[5] - meshRanges[4], ranges[3] - ranges[2],
                        meshRanges[4] - meshRanges[3], c);
                setVertex(vertex, c, tempTexCoords[k], tempPositions[k]);
            }
            ranges[5] = vertex;
            for (int k = meshRanges[5], n = 0; k < meshRanges[6]; k++, vertex++, n++) {
                fillEdgeColor(n, c);
                setVertex(vertex, c, tempTexCoords[k], tempPositions[k]);
            }
            ranges[6] = vertex;
            hasCurl = true;
            break;
        }
        // Publish step. Only ranges[6] vertices are copied, so rows beyond it keep data from
        // earlier builds; drawGl uploads all 110 rows but draws only within the ranges.
        synchronized (CurlRenderer.this) {
            for (int i = 0; i < ranges[6]; i++) {
                System.arraycopy(srcColors[i], 0, colors[i], 0, 4);
                System.arraycopy(srcTexCoords[i], 0, texCoords[i], 0, 2);
                System.arraycopy(srcPositions[i], 0, positions[i], 0, 3);
            }

            System.arraycopy(ranges, 0, meshIndices, 0, 7);

            savedRadius = radius; // 保存半径

            // drawShadow is false only for the flat start-point build.
            meshDirty = true;
            drawShadow = hasCurl;
        }
    }

    /**
     * Holds the monitor for the whole rebuild. x is kept left of the corner. Outside an auto-flip
     * y also stays within 1 to pageHeight−1, while during one the scroller may carry it beyond.
     */
    @Override
    public final synchronized void moveTo(float x, float y) {
        if (x > pageRight - 1) {
            x = pageRight - 1;
        }
        if (!autoFlip) {
            if (y >= pageHeight) {
                y = pageHeight - 1;
            }
            if (y <= 0) {
                y = 1;
            }
        }
        buildCurl(x, y, pageRight, pageBottom, horizontal);
    }

    @Override
    public final void setDragPoints(float x, float y, float fixedX, float fixedY, boolean horizontal) {
        // cornerY keeps the first drag y for buildCurl's mesh choice. The corner and mode passed
        // here are stored by buildCurl and reused by later moveTo calls.
        if (x > fixedX - 1) {
            x = fixedX - 1;
        }
        cornerY = y;
        buildCurl(x, y, fixedX, fixedY, horizontal);
    }

    /**
     * Starts an automatic flip from the current touch point and sets autoFlip. Horizontal mode
     * scrolls x to −pageWidth over 1000 ms (touchX 300 and pageWidth 600 give dx −900), and y to
     * pageBottom, or to 0 when pageBottom is 0. Otherwise scrollerX takes x to pageRight over 1000
     * ms while scrollerY takes y to pageBottom over 250 ms; its x part is never read.
     */
    @Override
    public final void startAnimation(Context context) {
        int fx;
        int fy;
        int dx, dy;

        fx = (int) touchX;
        fy = (int) touchY;

        int duration = 250;

        autoFlip = true;

        scrollerX = new Scroller(context);
        if (!horizontal) {
            scrollerY = new Scroller(context);
            dy = (int) (pageBottom - fy);// 目标画点Y坐标
            dx = (int) (pageRight - touchX);
            scrollerY.startScroll(0, fy, 1000, dy, duration);
        } else {
            dx = -(int) (pageWidth + touchX);
            dy = pageBottom > 0 ? (int) (pageBottom - (int) touchY) : -(int) touchY;
        }
        scrollerX.startScroll(fx, fy, dx, dy, 1000);
    }

    /**
     * Stores the page bitmap for upload on the next drawGl. A null bitmap keeps the flag raised,
     * and drawGl then draws nothing until one arrives.
     */
    @Override
    public final void setBitmap(Bitmap bmp) {
        this.pageBitmap = bmp;
        needUploadPage = true;
    }

    /**
     * A null argument keeps the previous bitmap. It clears autoFlip and resets all seven
     * boundaries to 4, making [0] equal to [1], so drawGl shows the flat page with the back bitmap
     * until the next curl is built.
     */
    @Override
    public final void setBitmaps(Bitmap front, Bitmap back) {
        if (front != null) {
            this.frontBitmap = front;
            needUploadFront = true;
        }

        if (back != null) {
            this.backBitmap = back;
            needUploadBack = true;
        }

        autoFlip = false;

        synchronized (CurlRenderer.this) {
            meshIndices[0] = 4;
            meshIndices[1] = 4;
            meshIndices[2] = 4;
            meshIndices[3] = 4;
            meshIndices[4] = 4;
            meshIndices[5] = 4;
            meshIndices[6] = 4;
        }

    }

    /**
     * Sets the region and the page bitmap; a null bitmap leaves the upload flag as it was.
     */
    @Override
    public final void setRegion(RectF region, int pageIndex, Bitmap bmp, float[] cornerPoint) {
        this.bounds = region;
        this.pageBitmap = bmp;

        if (this.pageBitmap != null) {
            needUploadPage = true;
        }
    }

    /**
     * Sets the region and back bitmap and publishes a flat quad over the region. Vertices 0 to 3
     * go in fan order top-left, bottom-left, bottom-right, top-right, with texture coordinates
     * scaled by the texture sizes from initGl. All boundaries are set to 4.
     */
    @Override
    public final void setRegionBitmap(RectF region, Bitmap bmp, int pageIndex) {
        this.bounds = region;
        this.backBitmap = bmp;
        needUploadBack = true;
        synchronized (CurlRenderer.this) {

            positions[0][0] = bounds.left;
            positions[0][1] = bounds.top;
            positions[0][2] = 0;

            positions[1][0] = bounds.left;
            positions[1][1] = bounds.bottom;
            positions[1][2] = 0;

            positions[2][0] = bounds.right;
            positions[2][1] = bounds.bottom;
            positions[2][2] = 0;

            positions[3][0] = bounds.right;
            positions[3][1] = bounds.top;
            positions[3][2] = 0;

            texCoords[0][0] = bounds.left / textureWidth;
            texCoords[0][1] = bounds.top / textureHeight;

            texCoords[1][0] = bounds.left / textureWidth;
            texCoords[1][1] = bounds.bottom / textureHeight;

            texCoords[2][0] = bounds.right / textureWidth;
            texCoords[2][1] = bounds.bottom / textureHeight;

            texCoords[3][0] = bounds.right / textureWidth;
            texCoords[3][1] = bounds.top / textureHeight;

            meshIndices[0] = 4;
            meshIndices[1] = 4;
            meshIndices[2] = 4;
            meshIndices[3] = 4;
            meshIndices[4] = 4;
            meshIndices[5] = 4;
            meshIndices[6] = 4;
        }
    }

    @Override
    public final void setListener(OnFlipListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the GL thread each frame. Pending bitmaps are uploaded first, with linear filtering
     * and edge clamping. The front and back flags clear even when their bitmap is null, but a
     * missing page bitmap keeps its flag and skips the whole frame.
     */
    @Override
    public final void drawGl(GL10 gl) {
        boolean inited;

        if (needUploadBack) {
            if (backBitmap != null) {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, texBack);
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, backBitmap, 0);
                gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                        GL10.GL_LINEAR);
                gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                        GL10.GL_LINEAR);
                gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
                        GL10.GL_CLAMP_TO_EDGE);
                gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
                        GL10.GL_CLAMP_TO_EDGE);
            }
            needUploadBack = false;
        }

        if (needUploadFront) {
            if (frontBitmap != null) {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, texFront);
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, frontBitmap, 0);

                gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                        GL10.GL_LINEAR);
                gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                        GL10.GL_LINEAR);
                gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
                        GL10.GL_CLAMP_TO_EDGE);
                gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
                        GL10.GL_CLAMP_TO_EDGE);
            }
            needUploadFront = false;
        }

        if (needUploadPage) {
            if (pageBitmap == null) {
                inited = false;
            } else {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, pageTexture);
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, pageBitmap, 0);

                gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                        GL10.GL_LINEAR);
                gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                        GL10.GL_LINEAR);
                gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
                        GL10.GL_CLAMP_TO_EDGE);
                gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
                        GL10.GL_CLAMP_TO_EDGE);
                needUploadPage = false;
                inited = true;
            }
        } else {
            inited = true;
        }

        if (inited) {
            int[] pageA = new int[11];

            // draw paper E
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();
            // GL_FIXED values are 16.16, so this translation is −800000/65536 ≈ −12.2 units.
            // Vertex coordinates below are pixels × 100 in the same format.
            gl.glTranslatex(0, 0, -8 * 100 * 1000);

            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glVertexPointer(3, GL10.GL_FIXED, 0, backVertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, backTexCoordBuffer);

            backTexCoordBuffer.position(0);
            backVertexBuffer.position(0);
            /** 背景 **/

            backVertexBuffer.put(0);
            backVertexBuffer.put(0);
            backVertexBuffer.put(0);
            backVertexBuffer.put(0);
            backVertexBuffer.put((int) (this.pageHeight) * 100);
            backVertexBuffer.put(0);
            backVertexBuffer.put((int) (this.pageWidth) * 100);
            backVertexBuffer.put((int) (this.pageHeight) * 100);
            backVertexBuffer.put(0);
            backVertexBuffer.put((int) (this.pageWidth) * 100);
            backVertexBuffer.put(0);
            backVertexBuffer.put(0);

            backTexCoordBuffer.put((int) ((0 / textureWidth) * 65536));
            backTexCoordBuffer.put((int) ((0 / textureWidth) * 65536));

            backTexCoordBuffer.put((int) ((0 / textureWidth) * 65536));
            backTexCoordBuffer.put((int) ((this.pageHeight / textureHeight) * 65536));

            backTexCoordBuffer.put((int) ((this.pageWidth / textureWidth) * 65536));
            backTexCoordBuffer.put((int) ((this.pageHeight / textureHeight) * 65536));

            backTexCoordBuffer.put((int) ((this.pageWidth / textureWidth) * 65536));
            backTexCoordBuffer.put((int) ((0 / textureHeight) * 65536));

            // Rewound so GL reads from the start, and so the next frame's puts also begin at 0.
            backTexCoordBuffer.position(0);
            backVertexBuffer.position(0);

            gl.glBindTexture(GL10.GL_TEXTURE_2D, pageTexture);
            gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
            // Equal first boundaries mean no curl: the back bitmap, if there is one, is blended
            // over the page and the frame ends.
            if (meshIndices[0] == meshIndices[1]) {
                if (backBitmap != null) {
                    gl.glEnable(GL10.GL_BLEND);
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, texBack);
                    gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
                    gl.glDisable(GL10.GL_BLEND);
                }
                gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
                gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            } else {
                // draw front side
                gl.glEnable(GL10.GL_BLEND);
                // With a curl, the front bitmap in horizontal mode, or the back one otherwise, is
                // blended over the whole page first.
                gl.glBindTexture(GL10.GL_TEXTURE_2D, horizontal ? texFront : texBack);
                gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
                gl.glDisable(GL10.GL_BLEND);
                gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

                gl.glColorPointer(4, GL10.GL_FIXED, 0, colorBuffer);
                gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoordBuffer);// 纹理
                gl.glVertexPointer(3, GL10.GL_FIXED, 0, vertexBuffer);

                float rCurlRadius;
                boolean drawShadow;

                // One int array is reused for the colour, texture and position uploads. All 110
                // rows are converted while holding the monitor, so a buildCurl publish is seen
                // either whole or not at all.
                int[] fixedColors = new int[440];// 许多写操作，开个临时buff
                synchronized (CurlRenderer.this) {
                    // 颜色数据
                    for (int i = 0; i < 110; i++) {
                        // Colours and texture coordinates become 16.16 fixed (×65536); positions
                        // are scaled by 100 instead.
                        fixedColors[i << 2] = (int) (colors[i][0] * 65536.0f);
                        fixedColors[(i << 2) + 1] = (int) (colors[i][1] * 65536.0f);
                        fixedColors[(i << 2) + 2] = (int) (colors[i][2] * 65536.0f);
                        fixedColors[(i << 2) + 3] = (int) (colors[i][3] * 65536.0f);
                    }
                    colorBuffer.put(fixedColors, 0, 440);
                    // 纹理数据
                    for (int i = 0; i < 110; i++) {
                        fixedColors[i << 1] = (int) (texCoords[i][0] * 65536.0f);
                        fixedColors[(i << 1) + 1] = (int) (texCoords[i][1] * 65536.0f);
                    }
                    texCoordBuffer.put(fixedColors, 0, 220);
                    // 顶点数据
                    for (int i = 0; i < 110; i++) {
                        fixedColors[i * 3] = (int) (positions[i][0] * 100.0f);
                        fixedColors[i * 3 + 1] = (int) (positions[i][1] * 100.0f);
                        fixedColors[i * 3 + 2] = (int) (positions[i][2] * 100.0f);
                    }
                    vertexBuffer.put(fixedColors, 0, 330);// 数据上传句柄

                    // graph index
                    System.arraycopy(meshIndices, 0, pageA, 0, 11);

                    rCurlRadius = savedRadius;

                    meshDirty = false;

                    drawShadow = this.drawShadow;
                }
                colorBuffer.position(0);
                texCoordBuffer.position(0);
                vertexBuffer.position(0);
                // The shadow fan is drawn first and untextured, so only the black vertex colours
                // and their alpha blend onto the page beneath the curl.
                if (drawShadow) {
                    // 页面下方的阴影
                    gl.glEnable(GL10.GL_BLEND);
                    gl.glDisable(GL10.GL_TEXTURE_2D);
                    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                    gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, pageA[4], pageA[5] - pageA[4]);
                    gl.glEnable(GL10.GL_TEXTURE_2D);
                    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                    gl.glDisable(GL10.GL_BLEND);
                }
                // The curled page takes the back bitmap in horizontal mode and the front one
                // otherwise, the opposite of the full-page layer drawn above.
                int curlTexture;
                if (horizontal) {
                    curlTexture = texBack;
                } else {
                    curlTexture = texFront;
                }
                // 未卷起的页面部分
                gl.glEnable(GL10.GL_BLEND);
                // The flat part is drawn twice: with the page texture, then with the curl texture
                // blended on top.
                gl.glBindTexture(GL10.GL_TEXTURE_2D, pageTexture);
                gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, pageA[0]);
                gl.glBindTexture(GL10.GL_TEXTURE_2D, curlTexture);
                gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, pageA[0]);
                gl.glDisable(GL10.GL_BLEND);
                if (drawShadow) {
                    // 卷起的曲面
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, pageTexture);
                    // The curl strips are skipped while the saved radius is 1 or less.
                    if (rCurlRadius > 1.0f) {
                        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, pageA[0], pageA[1] - pageA[0]);
                    }
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, curlTexture);
                    gl.glEnable(GL10.GL_BLEND);
                    if (rCurlRadius > 1.0f) {
                        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, pageA[0], pageA[1] - pageA[0]);
                    }
                    gl.glDisable(GL10.GL_BLEND);
                    // 背面
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, pageTexture);
                    if (rCurlRadius > 1.0f) {
                        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, pageA[1], pageA[2] - pageA[1]);
                    }
                    gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, pageA[2], pageA[3] - pageA[2]);
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, curlTexture);
                    // 背面覆盖一层浅色半透明
                    colorBuffer.position(pageA[1] << 2);
                    int count = pageA[3] - pageA[1];
                    for (int i = 0; i < count; i++) {
                        fixedColors[i << 2] = 65536;
                        fixedColors[(i << 2) + 1] = 65536;
                        fixedColors[(i << 2) + 2] = 65536;
                        fixedColors[(i << 2) + 3] = 4369;
                    }
                    colorBuffer.put(fixedColors, 0, count << 2);
                    colorBuffer.position(0);
                    gl.glEnable(GL10.GL_BLEND);
                    if (rCurlRadius > 1.0f) {
                        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, pageA[1], pageA[2] - pageA[1]);
                    }
                    gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, pageA[2], pageA[3] - pageA[2]);
                    gl.glDisable(GL10.GL_BLEND);
                    // 卷边阴影
                    gl.glDisable(GL10.GL_TEXTURE_2D);
                    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                    gl.glEnable(GL10.GL_BLEND);
                    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, pageA[5], pageA[6] - pageA[5]);
                    gl.glDisable(GL10.GL_BLEND);
                    gl.glEnable(GL10.GL_TEXTURE_2D);
                    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                }
                gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
                gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

                // Tells the listener each frame whether the scroller is still running.
                if (this.listener != null) {
                    this.listener.setFlipping(isAnimating());
                }
            }
        }
    }

    /**
     * Fixes the texture names at 1, 2 and 3 and marks the front and back bitmaps for upload; the
     * page bitmap flag is left to setBitmap or setRegion. Zeroing the boundaries makes [0] equal
     * [1], so drawGl shows the flat page until a curl is built.
     */
    @Override
    public final void initGl(GL10 gl, float pageWidth, float pageHeight, float textureWidth,
                       float textureHeight) {

        int[] texIds = new int[4];
        texIds[0] = texBack;
        texIds[1] = texFront;
        texIds[2] = pageTexture;

        this.texBack = 1;
        this.texFront = 2;
        this.pageTexture = 3;

        needUploadBack = true;
        needUploadFront = true;
        drawShadow = false;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        meshDirty = true;

        for (int i = 0; i < 11; i++) {
            meshIndices[i] = 0;
        }
    }

    /**
     * Advances the scrollers one step and rebuilds the curl at the new point through moveTo.
     * Returns true while scrollerX is still running, and false before startAnimation. In
     * non-horizontal mode scrollerY must exist, which startAnimation provides when it ran in that
     * mode.
     */
    @Override
    public final boolean computeScroll() {
        boolean flag = false;

        if (scrollerX != null) {
            scrollerX.computeScrollOffset();
            touchX = scrollerX.getCurrX();
            if (horizontal) {
                touchY = scrollerX.getCurrY();
            } else {
                scrollerY.computeScrollOffset();
                touchY = scrollerY.getCurrY();
            }
            moveTo(touchX, touchY);
            if (!scrollerX.isFinished()) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * False until startAnimation creates scrollerX.
     */
    @Override
    public final boolean isAnimating() {
        return scrollerX != null && !scrollerX.isFinished();
    }

    /**
     * Expects startAnimation to have run, since scrollerX is null until then. After aborting,
     * isAnimating reports false.
     */
    @Override
    public final void stopAnimation() {
        scrollerX.abortAnimation();
    }
}
