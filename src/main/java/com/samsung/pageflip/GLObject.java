/*
 * Keeps everything needed to draw one indexed triangle-strip mesh through the OpenGL ES 1.x GL10
 * interface. That covers direct buffers built by the MakeBuffer overloads for vertices, colors,
 * texture coordinates, indices and fog color, plus flags for stencil, blending, fog, texturing and
 * a flat color. Setters and Translate, Rotate and Scale only record state. Draw applies that state
 * to the GL context, loads the identity matrix, applies the queued transforms and draws the strip,
 * then turns texturing, blending and fog off again. Draw empties the transform stack at the end,
 * so transforms must be queued again before each Draw.
 */
package com.samsung.pageflip;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.Stack;

import javax.microedition.khronos.opengles.GL10;

public class GLObject implements Cloneable
{
	short[] m_vertices;

	short m_vertex_count;

	byte[] m_vertex_index;

	short m_vertex_index_count;

	float[] m_texture_coord;

	short m_texture_coord_count;

	/**
	 * Zero means untextured; any other value makes Draw enable 2D texturing, bind this name and
	 * use the texture-coordinate buffer.
	 */
	int m_texture_id;

	/**
	 * Flat RGBA color, passed to glColor4f only after SetColor(float, float, float, float) has set
	 * m_color.
	 */
	float m_r;

	float m_g;

	float m_b;

	float m_a;

	boolean m_stencil;
	
	boolean m_blend;
	
	boolean m_visible;
	
	boolean m_fog;
	
	/**
	 * Transforms queued for the next Draw; every Draw with a non-null gl clears the stack, visible
	 * or not.
	 */
	Stack<GLTransform> m_transform;
	
	boolean m_color;
	
	int[] colors;

	int one;

	GLObject() {
		one = 0x10000;
		colors = new int[] {
				0,0,0,one,
				one,0,0,one,
				one,one,0,one,
				0,one,0,one,
				0,0,one,one,
				one,0,one,one,
				one,one,one,one,
				0,one,one,one,
			};

		m_vertices = null;

		m_vertex_count = 0;

		m_vertex_index = null;
		
		m_vertex_index_count = 0;
		
		m_texture_coord = null;
		
		m_texture_coord_count = 0;
		
		m_texture_id = 0;
		
		m_r = 0;
		
		m_g = 0;
		
		m_b = 0;
		
		m_a = 0;
		
		m_stencil = false;
		
		m_blend = false;
		
		m_visible = true;
		
		m_transform = new Stack<GLTransform>();
		
		m_color = false;
	}
	
	/**
	 * Object.clone makes a shallow copy, so the copy shares buffers, arrays and the transform
	 * stack with this object; null would be returned only if cloning failed.
	 */
	public Object copy()
	{
		Object o = null;
		try 
		{
			o = clone();
		} 
		catch (CloneNotSupportedException e) {}
		return o;
	}
	
	public void SetVisible( boolean visible )
	{
		m_visible = visible;
	}

	/**
	 * Each overload stores a direct buffer plus the matching GL type constant, which Draw passes
	 * to glVertexPointer with three components per vertex.
	 */
	public void SetVertices( byte[] data ) { m_vbuf = MakeBuffer(data); m_vt = GL10.GL_BYTE; }
	
	public void SetVertices( float[] data ) { m_vbuf = MakeBuffer(data); m_vt = GL10.GL_FLOAT; }
	
	public void SetVertices( int[] data ) { m_vbuf = MakeBuffer(data); m_vt = GL10.GL_FIXED; }
	
	public void SetVertices( short[] data ) { m_vbuf = MakeBuffer(data); m_vt = GL10.GL_SHORT; }
	
	/**
	 * Draw reads colors four components per vertex; byte data is treated as unsigned.
	 */
	public void SetColor( byte[] data ) { m_cbuf = MakeBuffer(data); m_ct = GL10.GL_UNSIGNED_BYTE; }
	
	public void SetColor( float[] data ) { m_cbuf = MakeBuffer(data); m_ct = GL10.GL_FLOAT; }
	
	public void SetColor( int[] data ) { m_cbuf = MakeBuffer(data); m_ct = GL10.GL_FIXED; }
	
	public void SetColor( short[] data ) { m_cbuf = MakeBuffer(data); m_ct = GL10.GL_SHORT; }

	/**
	 * Texture coordinates are read two per vertex, and only while a nonzero texture id is set.
	 */
	public void SetTextureCoord( byte[] data ) { m_fbuf = MakeBuffer(data); m_ft = GL10.GL_BYTE; }
	
	public void SetTextureCoord( float[] data ) { m_fbuf = MakeBuffer(data); m_ft = GL10.GL_FLOAT; }
	
	public void SetTextureCoord( int[] data ) { m_fbuf = MakeBuffer(data); m_ft = GL10.GL_FIXED; }
	
	public void SetTextureCoord( short[] data ) { m_fbuf = MakeBuffer(data); m_ft = GL10.GL_SHORT; }
	
	/**
	 * Draw uses this buffer's capacity as the index count, so the array length must equal the
	 * number of indices in the strip.
	 */
	public void SetVertexIndex( byte[] data ) { m_bbuf = MakeBuffer(data); m_bt = GL10.GL_UNSIGNED_BYTE; }
	
	public void SetVertexIndex( short[] data ) { m_bbuf = MakeBuffer(data); m_bt = GL10.GL_UNSIGNED_SHORT; }
	
	/**
	 * Draw casts the fog buffer to FloatBuffer, which is what the float overload of MakeBuffer
	 * returns.
	 */
	public void SetFogColor( float r, float g, float b, float a ) 
	{ 
		float[] color = new float[] {r,g,b,a};
		m_fogbuf = MakeBuffer( color ); 
		}

	/**
	 * Buffers are direct and in native byte order because GL reads them outside the Java heap;
	 * position is reset to 0 so reading starts at the first element.
	 */
	Buffer MakeBuffer( byte[] array ) 
	{
		ByteBuffer bbb = ByteBuffer.allocateDirect(array.length);
		bbb.order(ByteOrder.nativeOrder());

		bbb.put(array);
		bbb.position(0);

		return bbb;
	}
	
	Buffer MakeBuffer( float[] array ) 
	{
		// Allocation is in bytes, four per float, so 12 floats need 48 bytes; the returned
		// FloatBuffer counts its capacity in floats.
		ByteBuffer bbb = ByteBuffer.allocateDirect(array.length * 4);
		bbb.order(ByteOrder.nativeOrder());
		FloatBuffer fbb = bbb.asFloatBuffer();

		fbb.put(array);
		fbb.position(0);

		return fbb;
	}
	
	/**
	 * Two bytes per short; the ShortBuffer's capacity equals the array length, which keeps the
	 * index count in Draw right for short indices.
	 */
	Buffer MakeBuffer( short[] array ) 
	{
		ByteBuffer bbb = ByteBuffer.allocateDirect(array.length * 2);
		bbb.order(ByteOrder.nativeOrder());
		ShortBuffer sbb = bbb.asShortBuffer();

		sbb.put(array);
		sbb.position(0);

		return sbb;
	}
	
	Buffer MakeBuffer( int[] array ) 
	{
		ByteBuffer bbb = ByteBuffer.allocateDirect(array.length * 4);
		bbb.order(ByteOrder.nativeOrder());
		IntBuffer ibb = bbb.asIntBuffer();

		ibb.put(array);
		ibb.position(0);
		
		return ibb;
	}
	
	public void SetTextureID( int id )
	{
		m_texture_id = id;
	}
	
	public void SetColor( float r, float g, float b, float a )
	{
		m_r = r;
		m_g = g;
		m_b = b;
		m_a = a;
		m_color = true;
	}
	
	/**
	 * Reads the int as RGBA from the highest byte down, and each byte cast keeps only the low
	 * eight bits of its shift, so 0xFF000080 becomes {0xFF, 0, 0, 0x80}. The result goes to the
	 * color-array buffer, not to the flat color.
	 */
	public void SetColor( int color )
	{
		final byte red   = (byte)((color >> 24));
		final byte green = (byte)((color >> 16));
		final byte blue  = (byte)((color >>  8));
		final byte alpha = (byte)(color);

		byte[] cc = new byte[] {red,green,blue,alpha};
		SetColor(cc);
	}
	
	/**
	 * Takes red, green and blue from bits 16-23, 8-15 and 0-7, ignores the top byte, and divides
	 * each by 0xE1, so a channel of 0x70 (112) becomes about 0.498. Alpha is fixed at 0.9.
	 */
	public void SetFogColor( int color )
	{
		float r = ((color >> 16) & 0x000000FF) / (float)0xE1;
		float g = ((color >> 8) & 0x000000FF) / (float)0xE1;
		float b = (color & 0x000000FF) / (float)0xE1;
		SetFogColor( r, g, b, 0.9f );
	}
	
	public void Translate( float x, float y, float z )
	{
		m_transform.push( new GLTranslation( x, y, z ) );
	}
	
	public void Rotate( float angle, float x, float y, float z )
	{
		m_transform.push( new GLRotation( angle, x, y, z ) );
	}
	
	public void Scale( float x, float y, float z )
	{
		m_transform.push( new GLScale( x, y, z ) );
	}
	
	/**
	 * When enabled, Draw applies the values given to StencilFunc and StencilOp, which stay 0 until
	 * those are called.
	 */
	public void EnableStencil( boolean b )
	{
		m_stencil = b;
	}

	int m_stencil_func;
	int m_ref;
	int m_mask;
	
	public void StencilFunc( int func, int ref, int mask )
	{
		m_stencil_func = func;
		m_ref = ref;
		m_mask = mask;
	}
	
	int m_fail;
	int m_zfail;
	int m_zpass;
	
	public void StencilOp( int fail, int zfail, int zpass )
	{
		m_fail = fail;
		m_zfail = zfail;
		m_zpass = zpass;
	}
	
	public void EnableBlend( boolean b )
	{
		m_blend = b;
	}
	
	public void Fog( boolean e )
	{
		m_fog = e;
	}

	int m_sfactor;
	int m_dfactor;

	public void BlendFunc( int sfactor, int dfactor )
	{
		m_sfactor = sfactor;
		m_dfactor = dfactor;
	}
	
	/**
	 * These are non-static inner classes, so each transform holds a reference to the GLObject that
	 * created it.
	 */
	public abstract class GLTransform
	{
		abstract void Transform( GL10 gl );
	}
	
	public class GLScale extends GLTransform
	{
		float m_sx, m_sy, m_sz;
		
		GLScale( float x, float y, float z ) 
		{
			m_sx = x; m_sy = y; m_sz = z;
		}
		
		@Override
		void Transform(GL10 gl) {
			gl.glScalef(m_sx, m_sy, m_sz);
		}
	}
	
	public class GLTranslation extends GLTransform
	{
		float m_x, m_y, m_z;
		
		GLTranslation( float x, float y, float z ) 
		{
			m_x = x; m_y = y; m_z = z;
		}
		
		@Override
		void Transform(GL10 gl) {
			gl.glTranslatef(m_x, m_y, m_z);
		}
	}
	
	public class GLRotation extends GLTransform
	{
		float m_rx, m_ry, m_rz;
		float m_angle;
		
		GLRotation( float angle, float x, float y, float z ) 
		{
			m_angle = angle;
			m_rx = x; m_ry = y; m_rz = z;
		}
		
		@Override
		void Transform(GL10 gl) {
			gl.glRotatef(m_angle, m_rx, m_ry, m_rz);
		}
	}

	/**
	 * Each buffer pairs with the GL type code after it, for vertices, colors, texture coordinates
	 * and indices; m_fogbuf holds the fog color.
	 */
	Buffer m_vbuf;
	int m_vt;
	Buffer m_cbuf;
	int m_ct;
	Buffer m_fbuf;
	int m_ft;
	Buffer m_bbuf;
	int m_bt;
	Buffer m_fogbuf;
	
	/**
	 * A null gl returns at once and, unlike an invisible object, leaves the queued transforms in
	 * place.
	 */
	void Draw(GL10 gl) 
	{
		if( gl == null )
			return;
		
		if( m_visible == true )
		{
			// Resets the current matrix so earlier objects' transforms do not carry over.
			gl.glLoadIdentity();
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			
			if( m_fog )
			{
				gl.glEnable(GL10.GL_FOG);
				gl.glFogx(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
				// Linear fog from -100 to 10; GL uses density only in the exponential fog modes.
				gl.glFogf(GL10.GL_FOG_START, -100f);
				gl.glFogf(GL10.GL_FOG_END, 10f);
				gl.glFogfv(GL10.GL_FOG_COLOR, (FloatBuffer)m_fogbuf);
				gl.glFogf(GL10.GL_FOG_DENSITY, 5f);
			}
			
			if( m_blend )
			{
				gl.glEnable(GL10.GL_BLEND);
				gl.glBlendFunc(m_sfactor, m_dfactor);
			}
						
			if( m_texture_id != 0 )
			{
				gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glTexCoordPointer(2, m_ft, 0, m_fbuf);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, m_texture_id);
			}
			
			if( m_cbuf != null )
			{
				gl.glColorPointer(4, m_ct, 0, m_cbuf);
			}
			
			if( m_color )
			{
				gl.glColor4f(m_r, m_g, m_b, m_a);
			}
			
			if( m_vbuf != null )
			{
				gl.glVertexPointer(3, m_vt, 0, m_vbuf);
			}
			
			if( m_stencil )
			{
				gl.glStencilFunc(m_stencil_func, m_ref, m_mask);
				gl.glStencilOp(m_fail, m_zfail, m_zpass);
			}
			
			// 마지막에 추가된 변환부터 적용한다.
			int len = m_transform.size();
			
			// Because the newest transform is called first, GL applies the oldest one to vertices
			// first. After Translate then Rotate, glRotatef runs before glTranslatef, so each
			// vertex is translated and then rotated.
			for( ; len > 0 ; len-- )
			{
				GLTransform t = m_transform.elementAt(len - 1);
				t.Transform(gl);
			}
			
			// m_bbuf must be set before a visible Draw.
			gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, m_bbuf.capacity(), m_bt, m_bbuf);
			
			if( m_texture_id != 0 )
			{
				gl.glDisable(GL10.GL_TEXTURE_2D);
			}
			
			if( m_blend )
			{
				gl.glDisable(GL10.GL_BLEND);
			}
			
			if( m_fog )
			{
				gl.glDisable(GL10.GL_FOG);
			}
			
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		}
		
		MakeIdentity();
	}
	
	void MakeIdentity()
	{
		m_transform.clear();
	}
}
